/*
 * Lists files from kiosk storage for KioskStorageActivity. With isFileOnly each row shows only the
 * file name; otherwise each row also shows the file decoded as an image. With isFont the name is
 * drawn in the font whose name matches the file, looked up through FontsHelper.
 */
package com.tortatra.kiosk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.activity.KioskStorageActivity;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.ImagesHelper;

import java.io.File;
import java.util.ArrayList;

public class ImagesListRecyclerAdapter extends RecyclerView.Adapter<ImagesListRecyclerAdapter.RecyclerViewHolder> {

    ArrayList<File> list;
    Context context;
    FontsHelper fontsHelper;
    KioskStorageActivity activity;
    boolean isFileOnly, isFont;
    ImagesHelper imagesHelper;

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView fileName;

        public RecyclerViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            fileName = (TextView) view.findViewById(R.id.fileName);
        }
    }

    public ImagesListRecyclerAdapter(ArrayList<File> list, Context context, KioskStorageActivity activity, boolean isFileOnly, boolean isFont) {
        this.list = list;
        this.context = context;
        this.activity = activity;
        this.isFileOnly = isFileOnly;
        this.isFont = isFont;
        fontsHelper = new FontsHelper(context);
        imagesHelper = new ImagesHelper(context);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The flag is read here, so all holders use one layout, fixed when the adapter is built.
        View v = LayoutInflater.from(context).inflate(isFileOnly?R.layout.card_files_layout:R.layout.card_images_layout, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        File pojo = list.get(position);

        try {

            // The file is decoded even in file-only mode, but the bitmap is only shown when images
            // are on; BitmapFactory returns null for a file it cannot decode, which clears the
            // image.
            Bitmap bitmap = BitmapFactory.decodeFile(pojo.getAbsolutePath());
            if(!isFileOnly)
                holder.image.setImageBitmap(bitmap);

            String text = pojo.getName();

            holder.fileName.setText(text);

            if(isFont){
                // Only ".ttf" is removed, so "Roboto.ttf" becomes "Roboto" and other extensions
                // stay in the name; if no saved font matches, the name keeps its default typeface.
                String fontName = pojo.getName().replace(".ttf","");
                Typeface myTypeface = fontsHelper.getKioskSavedFontsByName(fontName);
                if(myTypeface==null)
                    return;
                holder.fileName.setTypeface(myTypeface);
            }

        } catch (Exception e) {

        }
    }

    public void clearList(){
        this.list = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public int getItemViewType(int i) {
        // One view type per position, so a holder is only reused at its own position.
        return i;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
