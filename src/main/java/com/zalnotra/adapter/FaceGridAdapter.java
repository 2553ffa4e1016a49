/*
 * Supplies a fixed grid of 42 cells for picking emoji images stored under the face asset folder.
 * Positions 0–7 show faces.get(0) to faces.get(7), position 41 shows faces.get(8), and positions
 * 8–40 are left as invisible cells, so only the first nine names in the list are ever drawn.
 */
package com.zalnotra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalnotra.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@NBSInstrumented
public class FaceGridAdapter extends BaseAdapter {

    private List<String> faces;
    private Context context;

    public FaceGridAdapter(List<String> faces, Context context) {
        this.faces = faces;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is fixed rather than taken from faces.size().
        return 42;
    }

    @Override
    public Object getItem(int position) {
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaceViewHolder holder = null;
        if (convertView == null) {
            holder = new FaceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.tk_face_image_wb, null);
            holder.image = (ImageView) convertView.findViewById(R.id.face_img);
            convertView.setTag(holder);
        } else {
            holder = (FaceViewHolder) convertView.getTag();
        }
        // Each visible cell decodes its bitmap from assets on every bind; positions 8–40 load
        // nothing.
        try {
            if (position < 8) {
                InputStream is = context.getAssets().open("face/" + faces.get(position));
                Bitmap gifBitmap = NBSBitmapFactoryInstrumentation.decodeStream(is);
                holder.image.setImageBitmap(gifBitmap);
            }
            if (position == 41) {
                InputStream is = context.getAssets().open("face/" + faces.get(8));
                Bitmap gifBitmap = NBSBitmapFactoryInstrumentation.decodeStream(is);
                holder.image.setImageBitmap(gifBitmap);
            }
            // Visibility is set on every call, so a recycled cell reused at positions 8–40 is
            // hidden even if it showed an image before, and one reused at 0–7 or 41 becomes
            // visible again.
            if (position >= 8 && position < 41) {
                holder.image.setVisibility(View.INVISIBLE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
            }

        } catch (IOException e) {
            // A missing asset is logged, and the cell keeps whatever image its view held before.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the single ImageView of a grid cell in the cell view's tag.
     */
    class FaceViewHolder {
        ImageView image;
    }
}
