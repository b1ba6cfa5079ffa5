package com.cydelio.shoes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.manager.ResourceManager;

import java.util.List;

/**
 * Grid of picked pictures (local paths or http addresses). The entry PATH_ADD is drawn as the
 * "add" tile. The list is shared with its screen and MyCallBack, which change it in place.
 */
public class PostArticleImgAdapter extends RecyclerView.Adapter<PostArticleImgAdapter.ImgHolder> {

    public static final String PATH_ADD = "add";

    private final LayoutInflater inflater;
    private final List<String> images;

    public PostArticleImgAdapter(Context context, List<String> images) {
        this.inflater = LayoutInflater.from(context);
        this.images = images;
    }

    @Override
    public ImgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImgHolder(inflater.inflate(R.layout.item_post_img, parent, false));
    }

    @Override
    public void onBindViewHolder(ImgHolder holder, int position) {
        String path = images.get(position);
        // A holder hidden while dropped on the delete bar is shown again when reused.
        holder.itemView.setVisibility(View.VISIBLE);
        if (PATH_ADD.equals(path)) {
            holder.image.setImageResource(R.drawable.icon_plus);
        } else {
            ResourceManager.getInstance().displayImage(holder.image, path.startsWith("http") ? path : "file://" + path,
                    ResourceManager.getInstance().getGoodsImageOptions());
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImgHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImgHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_post_img);
        }
    }
}
