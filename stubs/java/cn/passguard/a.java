// Stand-in for PassGuard's secure password field (obfuscated class a): a plain EditText typed with the
// system keyboard. The stand-in does no encryption: getOutput1() returns the typed text itself as the
// "cipher" output, whatever cipher key setCipherKey was given; getOutput2() (the value two entries are
// compared by) is also the typed text, and getOutput3() its length. setShowPassword(true) masks the
// typed characters, setMaxLength limits the length, f()/clearInput() empty the field, and c() (set up
// the secure keyboard) makes the field a password field for the system keyboard. The secure
// keyboard's own settings (setButtonPress, setWatchOutside) have no keyboard to act on.
package cn.passguard;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

public class a extends EditText {
    private boolean showPassword;
    private int maxLength;

    public a(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Nothing is encrypted, so the key is not used.
    public void setCipherKey(String key) {
    }

    public void setShowPassword(boolean show) {
        showPassword = show;
        setTransformationMethod(show ? PasswordTransformationMethod.getInstance() : null);
    }

    // Key press feedback of the secure keyboard, which the stand-in does not have.
    public void setButtonPress(boolean press) {
    }

    // Hides the secure keyboard on touches outside it; the stand-in has no such keyboard.
    public void setWatchOutside(boolean watch) {
    }

    public void setMaxLength(int length) {
        maxLength = length;
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
    }

    // Sets up the keyboard for this field.
    public void c() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setShowPassword(showPassword);
        if (maxLength > 0) {
            setMaxLength(maxLength);
        }
    }

    // Clears the typed text.
    public void f() {
        setText("");
    }

    public void clearInput() {
        f();
    }

    public String getOutput1() {
        return getText().toString();
    }

    public String getOutput2() {
        return getText().toString();
    }

    public int getOutput3() {
        return getText().length();
    }
}
