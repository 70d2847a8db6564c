// Stand-in for the one-key (carrier) sign-in SDK's open listener: hears whether the sign-in page opened (1000) or not.
package e.e.a.h;

public interface h_2 {
    void a(int code, String msg);
}
