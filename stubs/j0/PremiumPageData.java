// Stand-in for the premium module's data of a premium page: a title and lines of text, and the view made from them.
package j0;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import x0.DeviceUtils;

public class PremiumPageData implements Parcelable
{
    private final String title;
    private final String[] lines;

    public PremiumPageData(String title, String[] lines)
    {
        this.title = title;
        this.lines = lines;
    }

    /**
     * The module starts its page work here; the stand-in has none.
     */
    public void start()
    {
    }

    public View createView(Context context)
    {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        int padding = DeviceUtils.dpToPx(context, 16);
        view.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        view.addView(titleView);
        for (String line : lines)
        {
            TextView lineView = new TextView(context);
            lineView.setText(line);
            lineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.addView(lineView);
        }
        return view;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(title);
        dest.writeStringArray(lines);
    }

    public static final Creator<PremiumPageData> CREATOR = new Creator<PremiumPageData>()
    {
        @Override
        public PremiumPageData createFromParcel(Parcel source)
        {
            return new PremiumPageData(source.readString(), source.createStringArray());
        }

        @Override
        public PremiumPageData[] newArray(int size)
        {
            return new PremiumPageData[size];
        }
    };
}
