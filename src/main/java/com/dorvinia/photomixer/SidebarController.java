package com.dorvinia.photomixer;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * The layers panel that MainActivity shows in lay_container. It lists the layer containers of the
 * canvas, front layer first, each by its visible image. A tap on a row brings that layer to the
 * front; the close button slides the panel shut and shows the toggle button again.
 */
public class SidebarController extends Fragment {

    private RelativeLayout canvas;
    private Button toggle;
    private FrameLayout container;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // A panel restored by the system before init has no canvas to list
            return canvas == null ? 0 : canvas.getChildCount();
        }

        @Override
        public Object getItem(int position) {
            return layerAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView row = new ImageView(parent.getContext());
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (80 * parent.getResources().getDisplayMetrics().density)));
            // The second view of a layer container is the one shown on the canvas
            ImageView layerView = (ImageView) layerAt(position).getChildAt(1);
            row.setImageBitmap(((BitmapDrawable) layerView.getDrawable()).getBitmap());
            return row;
        }
    };

    public void init(RelativeLayout canvas, Button toggle, FrameLayout container) {
        this.canvas = canvas;
        this.toggle = toggle;
        this.container = container;
    }

    private RelativeLayout layerAt(int position) {
        return (RelativeLayout) canvas.getChildAt(canvas.getChildCount() - 1 - position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sidebar, parent, false);
        ListView list = view.findViewById(R.id.sidebar_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                layerAt(position).bringToFront();
                adapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.sidebar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(false);
            }
        });
        return view;
    }

    /**
     * Expanding refreshes the list, since layers may have been added, removed or reordered while
     * the panel was shut. Collapsing slides the panel left by its right edge, as MainActivity's
     * toggle does, then hides it and shows the toggle.
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            adapter.notifyDataSetChanged();
        } else {
            container.animate().translationX(-container.getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    container.setVisibility(View.GONE);
                    toggle.setVisibility(View.VISIBLE);
                }
            }).start();
        }
    }
}
