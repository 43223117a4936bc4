/*
 * Applies a Typeface to a view and, through ViewGroups, to the text views beneath it by mutual
 * recursion between SetTypefaceOfView and SetTypefaceOfViewGroup. The three setFontView methods
 * each load a Montserrat font file from the app's assets and hand it to SetTypefaceOfView.
 */
package com.jaldalio.cykleo_bordeaux_app.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public final class AndroidTypefaceUtility {
    /**
     * A null typeface or view makes this a no-op, and views that are neither text views nor
     * ViewGroups are left alone. Each call has its own catch, so an exception in one child is
     * logged at info level and its siblings are still processed by the enclosing loop.
     */
    public static void SetTypefaceOfView(View view, Typeface typeface)
    {
        if (typeface != null && view != null)
        {
            try
            {
                // Set Typeface for from parent
                if (view instanceof TextView)
                {
                    TextView textView = (TextView)view;
                    textView.setTypeface(typeface);
                }
                else if (view instanceof Button)
                {
                    Button button = (Button)view;
                    button.setTypeface(typeface);
                }
                else if (view instanceof EditText)
                {
                    EditText edittext = (EditText)view;
                    edittext.setTypeface(typeface);
                }
                else if (view instanceof ViewGroup)
                {
                    SetTypefaceOfViewGroup((ViewGroup)view, typeface);
                }
            }
            catch (Exception e)
            {
                Log.i("AndroidTypefaceUtility:", e.getMessage());
            }
        }
    }

    public static void SetTypefaceOfViewGroup(ViewGroup viewGroup, Typeface typeface)
    {
        if (typeface != null && viewGroup != null)
        {
            // recursive call for found each child of parents
            for (int i = 0; i < viewGroup.getChildCount(); i++)
            {
                SetTypefaceOfView(viewGroup.getChildAt(i), typeface);
            }
        }
    }

    /**
     * Builds a new Typeface from the asset on every call, so applying it to many views one by one
     * repeats the file load each time.
     */
    public static void setFontView_regular( Context context, final View view)
    {
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_regular.otf");

        SetTypefaceOfView(view, myTypeface);
    }

    public static void setFontView_bold( Context context, final View view)
    {
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_semi_bold.otf");

        SetTypefaceOfView(view, myTypeface);
    }

    public static void setFontView_italic( Context context, final View view)
    {
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_light.otf");

        SetTypefaceOfView(view, myTypeface);
    }
}
