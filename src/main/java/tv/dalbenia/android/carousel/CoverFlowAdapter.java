/*
 * Feeds a RecyclerView carousel of movie covers that appears endless: with a non-empty list it
 * reports Integer.MAX_VALUE items and maps each position back onto the data by modulo. The API
 * base url is read once at construction and prefixed to relative cover paths before Picasso loads
 * them. Layout params set beforehand are applied to every inflated item view.
 */
package tv.dalbenia.android.carousel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import eu.inmite.android.fw.SL;

import java.util.List;

import tv.dalbenia.android.R;
import tv.dalbenia.android.api.ApiException;
import tv.dalbenia.android.api.model.MovieEntity;
import tv.dalbenia.android.services.ServerApiService;

public class CoverFlowAdapter extends RecyclerView.Adapter<CoverFlowAdapter.ViewHolder> {
    private static String TAG = "CoverFlowAdapter";
    /**
     * Number of positions hidden at each end of the range; at 0 nothing is hidden.
     */
    private int border_position = 0;
    private List<MovieEntity> mData;
    private String mApiUrl;
    private Context mContext;
    private ViewGroup.LayoutParams mParams;

    public CoverFlowAdapter(List<MovieEntity> data, Context context) {
        this.mContext = context;
        this.mData = data;
        try {
            mApiUrl = SL.get(mContext, ServerApiService.class).getApiUrl();
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only affects item views inflated after the call, and the same params object is set on each
     * of them.
     */
    public void setItemLayoutParams(ViewGroup.LayoutParams params) {
        mParams = params;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_carousel_big, null);
        if (mParams != null)
            view.setLayoutParams(mParams);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Reset first because a recycled holder may have been hidden by an earlier bind.
        holder.card_layout.setVisibility(View.VISIBLE);

        // the list is endless, so positions wrap around the data
        final MovieEntity movieEntity = mData.get(position % mData.size());
        // The landscape cover is preferred; the plain cover is used when it is null or empty.
        String coverImagePath = movieEntity.coverImageLandscape;
        if (TextUtils.isEmpty(coverImagePath)) {
            coverImagePath = movieEntity.coverImage;
        }
        // relative image paths are resolved against the API url
        if (!TextUtils.isEmpty(coverImagePath) && !coverImagePath.toLowerCase().startsWith("http")) {
            coverImagePath = mApiUrl + coverImagePath;
        }
        showPic(holder.item_image, coverImagePath);
        if (position < border_position || position > getItemCount() - border_position - 1) {
            holder.card_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Reporting zero for an empty list means onBindViewHolder is never asked for a position,
        // so its modulo never divides by zero.
        return mData.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView item_image;
        public LinearLayout card_layout;


        public ViewHolder(View v) {
            super(v);
            card_layout = v.findViewById(R.id.itemLayout);
            item_image = v.findViewById(R.id.imageViewCover);
        }
    }

    private void showPic(ImageView imgView, String url) {
        // Cancelling the pending request stops an earlier load for this recycled view from landing
        // after the image is cleared.
        if (TextUtils.isEmpty(url)) {
            imgView.setVisibility(View.VISIBLE);
            Picasso.with(mContext).cancelRequest(imgView);
            imgView.setImageDrawable(null);
        } else if (imgView != null) {
            Picasso.with(mContext).load(url).into(imgView);
        }
    }

}
