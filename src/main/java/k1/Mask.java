/*
 * Builds a TextWatcher that reformats the whole field after every edit by pouring the typed digits
 * into the mask.
 */
package k1;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Máscara de digitação: cada '#' da máscara recebe o próximo dígito digitado e os demais
 * caracteres entram como estão. Uma máscara vazia deixa o texto como foi digitado.
 */
public final class Mask {

    public static TextWatcher watcher(final EditText field, final String mask) {
        return new TextWatcher() {
            // Set while the watcher rewrites the text. s.replace fires afterTextChanged again, and
            // without this flag that call would recurse.
            private boolean editing;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editing || mask.isEmpty()) {
                    return;
                }
                String digits = s.toString().replaceAll("\\D", "");
                StringBuilder masked = new StringBuilder();
                // The loop stops when the digits run out, so literal characters after the last
                // digit appear only once another digit arrives, and surplus digits are dropped.
                // Example: mask (##) #### with input 1234 gives (12) 34. Input with no digits
                // clears the field.
                for (int i = 0, d = 0; i < mask.length() && d < digits.length(); i++) {
                    masked.append(mask.charAt(i) == '#' ? digits.charAt(d++) : mask.charAt(i));
                }
                editing = true;
                s.replace(0, s.length(), masked);
                editing = false;
            }
        };
    }
}
