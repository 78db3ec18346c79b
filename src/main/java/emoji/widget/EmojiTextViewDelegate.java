package emoji.widget;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import helpers.EmojiHelperInternal;

/**
 * Every operation passes through unchanged while EmojiCompat is not configured. Otherwise it
 * forwards to helper.
 */
public final class EmojiTextViewDelegate extends EmojiHelperInternal {

  public final EmojiTextViewHelper helper;

  /**
   * Default constructor.
   *
   * @param textView TextView instance.
   */
  public EmojiTextViewDelegate(final TextView textView) {
	  super(15);
    this.helper = new EmojiTextViewHelper(textView);
  }

  @Override
  public TransformationMethod wrapTransformationMethod(
      final TransformationMethod transformationMethod) {
    if (!EmojiCompat.isConfigured()) {
      return transformationMethod;
    }
    return helper.wrapTransformationMethod(transformationMethod);
  }

	@Override
  public InputFilter[] filterInputFilters(final InputFilter[] originalInputFilters) {
    if (!EmojiCompat.isConfigured()) {
      return originalInputFilters;
      }
    return helper.filterInputFilters(originalInputFilters);
    }

  @Override
  public boolean isEnabled() {
    // Reports the stored flag whether or not EmojiCompat is configured.
    return helper.enabled;
    }

  @Override
  public void updateTransformation(final boolean canEnable) {
    if (!EmojiCompat.isConfigured()) {
      return;
      }
    helper.updateTransformation(canEnable);
    }

  @Override
  public void setEnabled(final boolean enabled) {
    // With EmojiCompat not configured, the flag is only stored and the view is left untouched.
    if (!EmojiCompat.isConfigured()) {
      helper.enabled = enabled;
    } else {
      helper.setEnabled(enabled);
      }
    }
  }
