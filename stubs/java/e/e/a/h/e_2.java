// Stand-in for the one-key (carrier) sign-in SDK's init listener: hears the answer to init.
package e.e.a.h;

public interface e_2 {
    void a(int code, String msg);
}
