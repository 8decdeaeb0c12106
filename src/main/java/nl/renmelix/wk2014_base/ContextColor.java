/*
 * Reads theme colour strings from app resources and turns them into colour ints, an info colour
 * with a caller-given alpha, and a top-to-bottom gradient from the h colour to the l colour. Each
 * overload that takes a cup string ignores it and returns what the plain overload returns.
 */
package nl.renmelix.wk2014_base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class ContextColor {
    public final static int LIVE_DATA_RESULT_COLOR = Color.parseColor("#0026FF");
    public final static int NON_LIVE_DATA_RESULT_COLOR = Color.parseColor("#000000");

    protected Context context;
    public ContextColor(Context context) {
        this.context = context;
    }

    public String getLColor(){
        String lColor=context.getResources().getString(R.string.l_color);
        return lColor;
    }

    public String getHColor(){
        String hColor=context.getResources().getString(R.string.h_color);
        return hColor;
    }

    public int getTextColor(String cup){
        return getTextColor();
    }

    public int getTextColor(){
        int tColor=Color.parseColor(context.getResources().getString(R.string.t_color));
        return tColor;
    }

    public int getInfoTextColor(){
        int tColor=Color.parseColor(context.getResources().getString(R.string.i_color));
        return tColor;
    }

    public int getInfoTransparentColor(String alpha){

        // The alpha must be two hex digits and the resource a "#RRGGBB" string; e.g. alpha "80"
        // with "#112233" builds "#80112233", about half transparent.
        int tColor=Color.parseColor("#"+alpha+context.getResources().getString(R.string.i_color).replace("#",""));
        return tColor;
    }

    public GradientDrawable getGradientDrawable(String cup){
        return getGradientDrawable();
    }

    public GradientDrawable getGradientDrawable() {
        // The "E0" prefix gives both gradient ends alpha 224 of 255, so this expects six-digit
        // resource colours; an eight-digit one would yield ten digits, which parseColor rejects.
        int hColor=Color.parseColor("#E0"+context.getResources().getString(R.string.h_color).replace("#",""));
        int lColor=Color.parseColor("#E0"+context.getResources().getString(R.string.l_color).replace("#",""));
        int colors[] = { hColor, lColor };
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,colors);
        return gd;
    }


}
