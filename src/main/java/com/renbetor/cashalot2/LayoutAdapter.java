/*
 * Binds a list of level cells in a RecyclerView, each showing the item's drawable, a caption, lock
 * icons, a marker for the current item and a row of progress dots. The caller passes the items
 * once, then calls setProgress to move the current position. On every bind, the position is
 * compared with that progress and with the item's available flag to choose between a desaturated
 * locked look and the normal look. Bitmaps are looked up by drawable name and cached per position
 * in two maps, one per look, so later binds of the same position reuse them instead of decoding
 * again.
 */
package com.renbetor.cashalot2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.SimpleViewHolder>  {

    /**
     * Per-item model: imageName is resolved as a drawable resource name, and available lets an
     * item that lies past the progress position keep the normal look.
     */
    public static final class Data
    {
        public String imageName;
        public String gameID;
        public String price;
        public boolean available;
    }

    /**
     * Index of the current item: earlier positions count as passed, this position gets the marker,
     * and later ones may be locked.
     */
    int _progressInItems = 0;
    /**
     * Fill percent for the current item's progress dots; it is read only when binding position
     * _progressInItems.
     */
    int _betweenItemProgressPercent = 0;
    ArrayList<Data> _data;
    /**
     * Desaturated bitmaps keyed by adapter position; nothing here removes entries, so they live as
     * long as the adapter does.
     */
    SparseArray<Bitmap> _cacheBitmaps = new SparseArray<>();
    /**
     * Bitmaps taken straight from the drawables for the normal look, keyed by position the same
     * way.
     */
    SparseArray<Bitmap> _cacheNormalBitmaps = new SparseArray<>();

    public LayoutAdapter(ArrayList<Data> items)
    {
        _data = items;
        for(int i = 0; i < getItemCount(); i ++)
            notifyItemInserted(i);
    }

    /**
     * Stores both values and rebinds every item, because a progress change can move items between
     * the locked, current and passed looks.
     */
    public void setProgress(int progressInItems, int betweenItemProgressPercent)
    {
        _progressInItems = progressInItems;
        _betweenItemProgressPercent = betweenItemProgressPercent;
        notifyDataSetChanged();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(parent == null)
            return null;
        // Inflates the cell without attaching it; the RecyclerView adds the view to the parent
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        if(holder == null)
            return;

        Context ctx = holder.itemView.getContext();
        // Appends a space and position times 5 to the caption's current text; for example,
        // position 3 adds " 15".
        String str = holder.caption.getText().toString();
        holder.caption.setText( str + " " + String.valueOf(position * 5));

        // The first cell has no caption: its TextView is detached from the layout and the field
        // nulled, which is why every later caption access checks for null.
        if(position == 0)
        {
            ((ViewGroup)holder.caption.getParent()).removeView(holder.caption);
            holder.caption = null;
        }

        // getIdentifier returns 0 when no drawable has this name in the app package.
        int imgResource = ctx.getResources().getIdentifier(_data.get(position).imageName , "drawable", ctx.getPackageName());
        // Locked look applies only when the item is not available and lies after the current
        // position; the current position, earlier positions and available items all take the
        // normal branch.
        if( _data.get(position).available == false && position > _progressInItems )
        {
            if(_cacheBitmaps.get(position) == null)
            {
                // The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
                BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(ctx, imgResource);
                if(drawable != null)
                {
                    Bitmap orig = drawable.getBitmap();
                    int width = orig.getWidth();
                    int height = orig.getHeight();

                    // Draws the original onto a new ARGB_8888 bitmap through a saturation 0.2
                    // filter, which keeps a fifth of the colour saturation rather than making it
                    // fully grey.
                    Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bmpGrayscale);
                    Paint paint = new Paint();
                    ColorMatrix cm = new ColorMatrix();
                    float saturationValue = 0.2f;
                    cm.setSaturation(saturationValue);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
                    paint.setColorFilter(filter);
                    c.drawBitmap(orig, 0.0f, 0.0f, paint);

                    _cacheBitmaps.put(position, bmpGrayscale);
                    holder.image.setImageBitmap(bmpGrayscale);
                }
            }
            else
                holder.image.setImageBitmap(_cacheBitmaps.get(position));

            if(holder.caption != null)
                holder.caption.setTextColor(ContextCompat.getColor(ctx, R.color.levelNextColor));

            // Locked cells show both lock icons and hide the current-item marker.
            holder.lockImage0.setVisibility(View.VISIBLE);
            holder.lockImage1.setVisibility(View.VISIBLE);
            holder.youThereImage.setVisibility(View.GONE);
        }
        else
        {
            if(_cacheNormalBitmaps.get(position) == null)
            {
                BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(ctx, imgResource);
                if(drawable != null)
                {
                    _cacheNormalBitmaps.put(position, drawable.getBitmap());
                    holder.image.setImageBitmap(drawable.getBitmap());
                }
            }
            else
                holder.image.setImageBitmap(_cacheNormalBitmaps.get(position));

            // Only the current position gets the marker and the active colour; every other
            // normal-look item gets the passed colour.
            if( position == _progressInItems )
            {
                holder.youThereImage.setVisibility(View.VISIBLE);
                if(holder.caption != null)
                    holder.caption.setTextColor(ContextCompat.getColor(ctx, R.color.levelActiveColor));
            }
            else
            {
                holder.youThereImage.setVisibility(View.GONE);
                if(holder.caption != null)
                    holder.caption.setTextColor(ContextCompat.getColor(ctx, R.color.levelPassColor));
            }
            holder.lockImage0.setVisibility(View.GONE);
            holder.lockImage1.setVisibility(View.GONE);
        }

        // The last cell's progress row is detached from its parent; once detached, getParent is
        // null, so later binds of that holder fall through to the branches below.
        if( position == getItemCount() - 1 && holder.progress.getParent() != null)
            ((ViewGroup)holder.progress.getParent()).removeView(holder.progress);
        else if( position < _progressInItems )
        {
            // Passed item: every dot is set to progress_act, and each child of the progress group
            // must be an ImageView or this throws IllegalStateException.
            int cnt = holder.progress.getChildCount();
            for(int i = 0; i < cnt; i ++ )
            {
                View v = holder.progress.getChildAt(i);
                if(!(v instanceof ImageView))
                    throw new IllegalStateException("Child object must be ImageView");
                ImageView child = (ImageView)v;
                child.setImageResource(R.drawable.progress_act);
            }
        }
        else if( _progressInItems == position )
        {
            // Number of filled dots, scaled by the child count plus one. For example, 50 percent
            // with 4 dots gives 50*5/100 = 2, so dot 0 gets progress_act and dot 1, the last
            // filled, gets progress_sel; 19 percent gives 95/100 = 0 and no dot changes. Items
            // after the current one keep their dots as inflated.
            int itemCnt = _betweenItemProgressPercent * (holder.progress.getChildCount() + 1) / 100;
            for(int i = 0; i < itemCnt; i++)
            {
                if( i == itemCnt - 1 )
                {
                    View v = holder.progress.getChildAt(i);
                    if(!(v instanceof ImageView))
                        throw new IllegalStateException("Child object must be ImageView");
                    ImageView child = (ImageView)v;
                    child.setImageResource(R.drawable.progress_sel);
                }
                else
                {
                    View v = holder.progress.getChildAt(i);
                    if(!(v instanceof ImageView))
                        throw new IllegalStateException("Child object must be ImageView");
                    ImageView child = (ImageView)v;
                    child.setImageResource(R.drawable.progress_act);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    /**
     * Holds the cell's views; caption is the only non-final field because binding position 0 sets
     * it to null.
     */
    public static final class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final ImageView frameImage;
        public final ImageView lockImage0;
        public final ImageView lockImage1;
        public final ImageView youThereImage;
        public final ViewGroup progress;
        public TextView caption;

        public SimpleViewHolder(View view) {
            super(view);
            // Non-recyclable holders are not reused for other positions, so views removed during
            // binding, such as the caption and progress row, do not go missing from other rows.
            setIsRecyclable(false);
            youThereImage = (ImageView) view.findViewById(R.id.youThereImg);
            image = (ImageView) view.findViewById(R.id.game_image);
            frameImage = (ImageView) view.findViewById(R.id.game_frame);
            lockImage0 = (ImageView) view.findViewById(R.id.lockImg0);
            lockImage1 = (ImageView) view.findViewById(R.id.lockImg1);
            caption = (TextView) view.findViewById(R.id.levelTxt);
            progress = (ViewGroup) view.findViewById(R.id.progress);
        }
    }
}
