/*
 * Lets a TextFormatter act as an Android InputFilter: each edit's source text, range and insert
 * position go to format, whose return value goes back to the text field as the filter result.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

final class InputFilterAdapter implements InputFilter {
   private TextFormatter formatter;

   public InputFilterAdapter(EditOverlay overlay, TextFormatter formatter) {
      this.formatter = formatter;
   }

   @Override
   public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      return this.formatter.format(source.toString(), start, end, dstart);
   }
}
