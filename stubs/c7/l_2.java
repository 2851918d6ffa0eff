// Stand-in for flutter_secure_storage's SecurePreferencesCallback: a (onSuccess), n (onError).
package c7;

public interface l_2 {
    void a(Object result);

    void n(Exception e);
}
