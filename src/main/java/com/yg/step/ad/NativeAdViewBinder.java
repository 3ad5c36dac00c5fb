/*
 * Renders native ad content into one inflated layout for the ad library. a(Context, int) inflates
 * n_layout_native_img once and detaches it from any old parent before returning it. a(View,
 * entity) clears the layout's fields and fills them from the entity. Express entities get only the
 * media view, and other entities also get icon, choice icon, main image and texts. Views added to
 * renderedViews are handed out by getRenderedViews, which NativeAdHandler passes on right after
 * rendering.
 */
package com.yg.step.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.b_2;
import com.anythink.nativead.c.b.a_2;
import com.yg.step.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdViewBinder implements b_2<a_2> {

    /**
     * Emptied and refilled by each a(View, entity) call; the same list object is returned each
     * time, so a caller holding it sees later changes.
     */
    List<View> renderedViews;
    Context context;
    /**
     * Inflated on the first a(Context, int) call and reused afterwards.
     */
    View adView;

    public NativeAdViewBinder(Context context) {
        renderedViews = new ArrayList<>();
        this.context = context;

        adView = null;
    }

    @Override
    public View a(Context context, int adType) {
        // Inflation uses the context argument, not the field.
        if (adView == null) {
            adView = LayoutInflater.from(context).inflate(R.layout.n_layout_native_img, null);
        }

        // Detaching first lets the same view be returned again, since adding a view that still has
        // a parent throws IllegalStateException.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        return adView;
    }

    @Override
    public void a(View view, a_2 entity) {
        // Cleared first so the list holds only this call's views.
        renderedViews.clear();

        TextView titleTextView = view.findViewById(R.id.n_title);
        TextView descTextView = view.findViewById(R.id.n_desc);
        TextView ctaTextView = view.findViewById(R.id.n_cta);
        TextView adLogoView = view.findViewById(R.id.n_adlogo);
        FrameLayout mainImageView = view.findViewById(R.id.n_main_imageview);
        FrameLayout iconImageView = view.findViewById(R.id.n_icon_imageview);
        ATNativeImageView adChoiceView = view.findViewById(R.id.n_choice_iconview);

        // Every field is reset so nothing from an earlier entity stays visible when the layout is
        // reused.
        titleTextView.setText("");
        descTextView.setText("");
        ctaTextView.setText("");
        adLogoView.setText("");
        titleTextView.setText("");
        mainImageView.removeAllViews();
        iconImageView.removeAllViews();
        adChoiceView.setImageDrawable(null);


        // The width is read now; before the container is laid out it reads 0.
        View mediaView = entity.getAdMediaView(mainImageView, mainImageView.getWidth());

        // Express ads show only the media view (nothing when there is none), and renderedViews
        // stays empty on this path.
        if (entity.isNativeExpress()) {
            titleTextView.setVisibility(View.GONE);
            descTextView.setVisibility(View.GONE);
            ctaTextView.setVisibility(View.GONE);
            adChoiceView.setVisibility(View.GONE);
            iconImageView.setVisibility(View.GONE);
            if (mediaView == null) {
                return;
            }
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }

            mainImageView.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            descTextView.setVisibility(View.VISIBLE);
            ctaTextView.setVisibility(View.VISIBLE);
            adChoiceView.setVisibility(View.VISIBLE);
            iconImageView.setVisibility(View.VISIBLE);
        }

        //Ad logo
        View adLogo = entity.getAdIconView();
        // A new image view is made on every call, but it is added, and its URL set, only when the
        // entity has no icon view.
        ATNativeImageView iconImage = new ATNativeImageView(context);

        if (adLogo == null) {
            iconImageView.addView(iconImage);
            iconImage.setImage(entity.getIconImageUrl());
            renderedViews.add(iconImage);
        } else {
            iconImageView.addView(adLogo);
        }

        //Privacy Logo
        if (!TextUtils.isEmpty(entity.getAdChoiceIconUrl())) {
            adChoiceView.setImage(entity.getAdChoiceIconUrl());
        }


        //Main image view
        if (mediaView != null) {
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            mainImageView.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            ATNativeImageView mainImage = new ATNativeImageView(context);
            mainImage.setImage(entity.getMainImageUrl());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mainImage.setLayoutParams(params);
            mainImageView.addView(mainImage, params);
            renderedViews.add(mainImage);
        }

        titleTextView.setText(entity.getTitle());
        descTextView.setText(entity.getDescriptionText());
        ctaTextView.setText(entity.getCallToActionText());
        // adLogoView is shown only for a non-empty getAdFrom() and hidden otherwise.
        if (!TextUtils.isEmpty(entity.getAdFrom())) {
            adLogoView.setText(entity.getAdFrom() != null ? entity.getAdFrom() : "");
            adLogoView.setVisibility(View.VISIBLE);
        } else {
            adLogoView.setVisibility(View.GONE);
        }

        // The text views come last, so a non-express entity with no icon view and no media view
        // leaves five entries: icon, main image, title, description, call to action.
        renderedViews.add(titleTextView);
        renderedViews.add(descTextView);
        renderedViews.add(ctaTextView);
    }

    public List<View> getRenderedViews() {
        return renderedViews;
    }
}
