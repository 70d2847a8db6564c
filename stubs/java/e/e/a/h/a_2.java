// Stand-in for the one-key (carrier) sign-in SDK's result listener (ShanYanLogin.setResultListener): hears the pre-login answers.
package e.e.a.h;

public interface a_2 {
    void a(int code, String msg);
}
