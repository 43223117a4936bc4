/*
 * Renders a station's map marker into a bitmap. It fills one reusable inflated bubble layout with
 * an image and an optional count, measures it at natural size, and draws it onto a transparent
 * canvas turned by mRotation quarter turns. getBitmapMarkerIcon picks the image, text and colour
 * from the station's state and bike count, then calls makeIcon. The bubble views are inflated once
 * on first use and overwritten on every later call, so each bitmap is a snapshot of the views at
 * draw time.
 */
package com.jaldalio.cykleo_bordeaux_app.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.entities.stations.StateStations;
import com.jaldalio.cykleo_bordeaux_app.entities.stations.StationModel;

/**
 * Creates station marker icons.
 */
public class IconGenerator {

    /**
     * Used both to inflate the bubble layout and to read colour resources.
     */
    private final Context mContext;

    private TextView mTextView;
    private ImageView mImageView;

    private RotationLayout mRotationLayout;
    private ViewGroup mContainer;
    private View mContentView;

    /**
     * Quarter turns, read by makeIcon and rotateAnchor; at its default 0 the bubble is drawn
     * upright. makeIcon treats any value other than 0, 1 or 2 as 270 degrees, while rotateAnchor
     * throws for anything outside 0 to 3.
     */
    private int mRotation;

    private float mAnchorU = 0.5f;
    private float mAnchorV = 1f;

    /**
     * Creates an IconGenerator.
     *
     * @param context the context that will be used for creating views
     */
    public IconGenerator(Context context) {
        mContext = context;
    }

    /**
     * Inflates the bubble once and caches its views; the root's first child must be a
     * RotationLayout holding the number text and the image. The cached views stay null until this
     * runs, so anything touching them must call it first.
     */
    private void ensureViewsSetUp() {
        if (mContainer == null) {
            // Inflated with no parent, so the root gets no parent layout params; it is only
            // measured, laid out and drawn by hand in makeIcon.
            mContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.map_text_bubble, null);
            mRotationLayout = (RotationLayout) mContainer.getChildAt(0);
            mTextView = (TextView) mRotationLayout.findViewById(R.id.textViewNumber);
            mImageView = (ImageView) mRotationLayout.findViewById(R.id.imageView1);
            mContentView = mRotationLayout.getChildAt(0);
        }
    }

    /**
     * Makes an icon with the given text, image and text color.
     */
    public Bitmap makeIcon(String text, int imageResId, int textColor) {
        ensureViewsSetUp();
        ViewGroup container = mContainer;

        mImageView.setImageResource(imageResId);

        // A null text hides the view with GONE, so it takes no space in the measured size and
        // textColor is ignored.
        if (text == null) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(text);
            mTextView.setTextColor(textColor);
        }

        // UNSPECIFIED with size 0 lets the bubble take whatever size its content asks for in both
        // directions.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(measureSpec, measureSpec);

        int measuredWidth = container.getMeasuredWidth();
        int measuredHeight = container.getMeasuredHeight();

        // Layout has to follow measure before draw, otherwise the children would not be positioned
        // inside the container.
        container.layout(0, 0, measuredWidth, measuredHeight);

        int r = mRotation;
        int width;
        int height;

        // Swap width and height for 90/270 deg rotations.
        if (r == 1 || r == 3) {
            height = container.getMeasuredWidth();
            width = container.getMeasuredHeight();
        } else {
            width = container.getMeasuredWidth();
            height = container.getMeasuredHeight();
        }

        // Example: a bubble measured 40 wide and 60 tall with rotation 1 gives a bitmap 60 wide
        // and 40 tall.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Clears every pixel so the area outside the bubble stays transparent.
        b.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(b);
        switch (mRotation) {
            case 0:
                break;
            case 1:
                // A 90 degree turn about the origin moves the content to negative x, so the canvas
                // is first shifted right by the bitmap width to bring it back inside.
                canvas.translate(width, 0);
                canvas.rotate(90);
                break;
            case 2:
                canvas.rotate(180, width / 2, height / 2);
                break;
            default:
                // For 270 degrees the content lands at negative y instead, so the shift is down by
                // the bitmap height.
                canvas.translate(0, height);
                canvas.rotate(270);
                break;
        }

        container.draw(canvas);
        return b;
    }


    // Maps the horizontal position of the content view to the horizontal position of the rotated
    // view.
    private float rotateAnchor(float u, float v) {
        // Example with u 0.5 and v 1: rotation 0 gives 0.5, rotation 1 gives 0, rotation 2 gives
        // 0.5, rotation 3 gives 1.
        switch (mRotation) {
            case 0:
                return u;
            case 1:
                return 1 - v;
            case 2:
                return 1 - u;
            case 3:
                return v;
        }
        throw new IllegalStateException();
    }

    public Bitmap getBitmapMarkerIcon(StationModel station) {
        Bitmap bitmapIcon;

        // Disconnected and under-works stations both get the roadworks image with no count,
        // whatever their bike count.
        if (station.getStateStations() == StateStations.DECONNECTEE || station.getStateStations() == StateStations.EN_TRAVAUX) {
            bitmapIcon = this.makeIcon(null, R.mipmap.placeholder_roadworks, 0);
        } else {
            String number = String.valueOf(station.getNumberBike());
            // Example: 0 bikes gives a red "0", 1 bike gives an orange "1" on the yellow image,
            // and 5 bikes give a green "5".
            if (station.getNumberBike() == 0) {
                bitmapIcon = this.makeIcon(number, R.mipmap.placeholder_red, mContext.getResources().getColor(R.color.red));
            } else if (station.getNumberBike() < 2) {
                bitmapIcon = this.makeIcon(number, R.mipmap.placeholder_yellow, mContext.getResources().getColor(R.color.vcub_orange));
            } else {
                bitmapIcon = this.makeIcon(number, R.mipmap.placeholder_green, mContext.getResources().getColor(R.color.vcub_green));
            }
        }
        return bitmapIcon;
    }
}
