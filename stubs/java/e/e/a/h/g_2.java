// Stand-in for the one-key (carrier) sign-in SDK's one-key listener: code 1000 carries the sign-in token in msg.
package e.e.a.h;

public interface g_2 {
    void a(int code, String msg);
}
