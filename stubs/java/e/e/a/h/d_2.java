// Stand-in for the one-key (carrier) sign-in SDK's auth listener (ShanYanLogin.setAuthListener): hears the pre-login answers.
package e.e.a.h;

public interface d_2 {
    void a(int code, String msg);
}
