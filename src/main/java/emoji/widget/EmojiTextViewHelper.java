/*
 * Keeps a TextView's transformation method and input filters in line with the enabled flag. When
 * enabled, the transformation is wrapped in EmojiTransformationMethod and this helper's filter is
 * appended. When disabled, the wrapper is removed and every EmojiInputFilter is stripped.
 * setEnabled stores the flag and then applies both changes, while updateTransformation reapplies
 * only the transformation.
 */
package emoji.widget;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import helpers.EmojiHelperInternal;

public final class EmojiTextViewHelper
  extends EmojiHelperInternal {

  public final TextView textView;
	public final EmojiInputFilter emojiFilter;
  /**
   * Both wrap methods read this flag, so it must be stored before they run, as setEnabled does.
   */
  public boolean enabled;

  /**
   * Default constructor.
   *
   * @param textView TextView instance.
   */
  public EmojiTextViewHelper(final TextView textView) {
	  super(15);
    this.textView = textView;
    enabled = true;
	  emojiFilter = new EmojiInputFilter(textView);
    }

  @Override
  public TransformationMethod wrapTransformationMethod(
      final TransformationMethod transformationMethod) {
    if (enabled) {
      // Password transformations stay unwrapped, and an existing wrapper is returned as is rather
      // than wrapped a second time.
      if (transformationMethod instanceof EmojiTransformationMethod
        || transformationMethod instanceof PasswordTransformationMethod) {
        return transformationMethod;
        }
      return new EmojiTransformationMethod(transformationMethod);
      } else {
      if (transformationMethod instanceof EmojiTransformationMethod) {
        // Unwraps exactly one level back to the stored original.
        return ((EmojiTransformationMethod) transformationMethod).original;
        }
      return transformationMethod;
      }
    }

	@Override
  public InputFilter[] filterInputFilters(final InputFilter[] inputFilters) {
    if (enabled) {
      for (int i = 0, length = inputFilters.length; i < length; i++) {
				// Matches by identity, so only this helper's own filter instance stops the append.
				// For example, [A, B] becomes [A, B, emojiFilter], while [A, emojiFilter] is
				// returned unchanged.
				if (inputFilters[i] == emojiFilter) {
					return inputFilters;
          }
        }

			InputFilter[] newArray = new InputFilter[inputFilters.length + 1];
      System.arraycopy(inputFilters, 0, newArray, 0, inputFilters.length);
			newArray[inputFilters.length] = emojiFilter;

      return newArray;
      } else {
      // Disabling removes every EmojiInputFilter, not just this helper's own. For example, [A, E, B]
      // becomes [A, B].
      final SparseArray<InputFilter> toBeRemoved = new SparseArray<>(1);
			for (int i = 0; i < inputFilters.length; i++) {
				InputFilter filter = inputFilters[i];
				if (filter instanceof EmojiInputFilter) {
          toBeRemoved.put(i, filter);
          }
        }
      // With nothing to strip, the very same array is returned.
      if (toBeRemoved.size() == 0) {
        return inputFilters;
        }
      final int length = inputFilters.length;
      // For example, 3 filters with 1 emoji filter give a result of length 2.
      final InputFilter[] result = new InputFilter[inputFilters.length - toBeRemoved.size()];
      // j advances only for kept filters, so the remaining filters keep their order.
      for (int i = 0, j = 0; i < length; i++) {
        if (toBeRemoved.indexOfKey(i) >= 0) {
          continue;
          }
        result[j] = inputFilters[i];
        j++;
        }
      return result;
      }
    }

  @Override
  public boolean isEnabled() {
    return enabled;
    }

  @Override
  public void updateTransformation(final boolean update) {
    if (update) {
      textView.setTransformationMethod(wrapTransformationMethod(textView
        .getTransformationMethod()));
      }
    }

  @Override
  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
    textView.setTransformationMethod(wrapTransformationMethod(textView
      .getTransformationMethod()));
	// Filters are applied after the transformation, and both follow the flag stored above.
	textView.setFilters(filterInputFilters(textView.getFilters()));
    }
  }
