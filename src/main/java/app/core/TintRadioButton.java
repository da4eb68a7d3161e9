/*
 * A RadioButton that adds support tinting for its background, button drawable and compound
 * drawables through three helpers. The helpers read their XML attributes in the constructor. Their
 * tints are reapplied when the drawable state changes or when the background or button drawable is
 * replaced. The public tint getters and setters forward to the helper that owns that tint.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;
import androidx.appcompat.widget.ThemeUtils;
import androidx.core.content.ContextCompat;

public class TintRadioButton extends RadioButton {

    public final BackgroundTintHelper backgroundHelper;

    public final CompoundButtonHelper compoundButtonHelper;

    public final AppCompatTextHelper textHelper;

    public TintRadioButton(Context context) {
        this(context, null);
    }

    public TintRadioButton(Context context, AttributeSet attrs) {
        // The default style attribute makes the theme's radio button style apply when the XML
        // names none.
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public TintRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both theme checks run before any helper reads attributes.
        ThemeEnforcer.enforce(context);
        ThemeUtils.checkAppCompatTheme(this, this.getContext());
        compoundButtonHelper = new CompoundButtonHelper(this);
        compoundButtonHelper.loadFromAttributes(attrs, defStyleAttr);
        backgroundHelper = new BackgroundTintHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        textHelper = new AppCompatTextHelper(this);
        textHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setButtonDrawable(int resid) {
        // The resource is resolved to a Drawable and routed through the Drawable overload, so that
        // overload's tint handling runs as well.
        setButtonDrawable(ContextCompat.getDrawable(this.getContext(), resid));
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // The helper fields are final but still null while the superclass constructor runs, and
        // that constructor may call these overrides, so every helper use is null-guarded.
        if (backgroundHelper != null) {
            backgroundHelper.applySupportBackgroundTint();
        }
        if (textHelper != null) {
            textHelper.applyCompoundDrawablesTints();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundDrawable();
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resid);
        }
    }

    @Override
    public int getCompoundPaddingLeft() {
        return super.getCompoundPaddingLeft();
    }

    public ColorStateList getSupportBackgroundTintList() {
        return backgroundHelper != null ? backgroundHelper.getSupportBackgroundTintList() : null;
    }

    public void setSupportBackgroundTintList(ColorStateList tint) {
        if (backgroundHelper != null) {
            backgroundHelper.setSupportBackgroundTintList(tint);
        }
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return backgroundHelper != null ? backgroundHelper.getSupportBackgroundTintMode() : null;
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (backgroundHelper != null) {
            backgroundHelper.setSupportBackgroundTintMode(tintMode);
        }
    }

    public void setSupportButtonTintList(ColorStateList tint) {
        if (compoundButtonHelper != null) {
            // The flag records that a tint was set explicitly, even when the tint passed in is
            // null.
            compoundButtonHelper.buttonTintList = tint;
            compoundButtonHelper.hasButtonTint = true;
            compoundButtonHelper.applyButtonTint();
        }
    }

    public ColorStateList getSupportButtonTintList() {
        // Returns only the stored tint and reads nothing back from the drawable.
        return compoundButtonHelper != null ? compoundButtonHelper.buttonTintList
                : null;
    }

    public void setSupportButtonTintMode(PorterDuff.Mode tintMode) {
        if (compoundButtonHelper != null) {
            compoundButtonHelper.buttonTintMode = tintMode;
            compoundButtonHelper.hasButtonTintMode = true;
            compoundButtonHelper.applyButtonTint();
        }
    }

    public PorterDuff.Mode getSupportButtonTintMode() {
        return compoundButtonHelper != null ? compoundButtonHelper.buttonTintMode
                : null;
    }

    @Override
    public void setButtonDrawable(Drawable buttonDrawable) {
        super.setButtonDrawable(buttonDrawable);
        if (compoundButtonHelper != null) {
            // The flag alternates in this method: a call finding it false sets it true and applies
            // the tint, and the next call finds it true, clears it and skips. Three consecutive
            // calls therefore apply, skip, then apply again.
            if (compoundButtonHelper.skipNextApply) {
                compoundButtonHelper.skipNextApply = false;
            } else {
                compoundButtonHelper.skipNextApply = true;
                compoundButtonHelper.applyButtonTint();
            }
        }
    }
}
