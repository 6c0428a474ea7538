// Stand-in for the premium module's offer view: the title, one line per item and a close control calling onClose.
package k0;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import x0.DeviceUtils;

public class PremiumOfferView
{
    public interface PremiumOfferListener
    {
        void onClose();
    }

    private final PremiumOfferBuilder builder;
    private final LinearLayout view;
    private final LinearLayout items;
    private PremiumOfferListener listener;

    PremiumOfferView(PremiumOfferBuilder builder)
    {
        this.builder = builder;
        listener = builder.listener;

        view = new LinearLayout(builder.activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(builder.headerBackgroundColor);

        LinearLayout header = new LinearLayout(builder.activity);
        header.setGravity(Gravity.CENTER_VERTICAL);

        ImageView close = new ImageView(builder.activity);
        close.setImageResource(builder.activity.getResources().getIdentifier(
                builder.closeIconSelector, "drawable", builder.activity.getPackageName()));
        close.setContentDescription("Close");
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                    listener.onClose();
            }
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                DeviceUtils.dpToPx(builder.activity, builder.closeIconWidth),
                DeviceUtils.dpToPx(builder.activity, builder.closeIconHeight));
        closeParams.setMargins(
                DeviceUtils.dpToPx(builder.activity, builder.closeIconMargin[0]),
                DeviceUtils.dpToPx(builder.activity, builder.closeIconMargin[1]),
                DeviceUtils.dpToPx(builder.activity, builder.closeIconMargin[2]),
                DeviceUtils.dpToPx(builder.activity, builder.closeIconMargin[3]));
        header.addView(close, closeParams);

        TextView title = text(builder.title, builder.titleTextColor, builder.titleTextSize, builder.titleFont);
        header.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        view.addView(header);

        items = new LinearLayout(builder.activity);
        items.setOrientation(LinearLayout.VERTICAL);
        view.addView(items);
    }

    private TextView text(String value, int color, int size, String font)
    {
        TextView text = new TextView(builder.activity);
        text.setText(value);
        text.setTextColor(color);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        if (font != null)
            text.setTypeface(Typeface.createFromAsset(builder.activity.getAssets(), font));
        int padding = DeviceUtils.dpToPx(builder.activity, 10);
        text.setPadding(padding, padding, padding, padding);
        return text;
    }

    public void setItems(List<String> list)
    {
        items.removeAllViews();
        for (String item : list)
            items.addView(text(item, builder.subtitleColor, 16, builder.bodyFont));
    }

    public View getView()
    {
        return view;
    }

    /**
     * After release the close control no longer calls the listener.
     */
    public void release()
    {
        listener = null;
    }

    public void onDestroy()
    {
        release();
    }
}
