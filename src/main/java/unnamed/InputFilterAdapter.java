package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Adapts a TextFormatter to Android's InputFilter. The returned text replaces the inserted range.
 */
final class InputFilterAdapter implements InputFilter {
   private TextFormatter filter;

   public InputFilterAdapter(EditOverlay overlay, TextFormatter formatter) {
      this.filter = formatter;
   }

   @Override
   public final CharSequence filter(CharSequence source, int i, int i1, Spanned spanned, int i2, int i3) {
      TextFormatter formatter = this.filter;
      String s = source.toString();
      spanned.toString();
      // Only the source text, its range and the destination start reach the formatter.
      return formatter.format(s, i, i1, i2);
   }
}
