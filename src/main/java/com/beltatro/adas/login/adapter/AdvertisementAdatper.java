/*
 * Pager adapter that shows one image page per ImageBean. Each page is inflated from
 * item_advertisement, and Glide loads its image from the bean's local image when imageType is 1,
 * or from its thumbnail URL otherwise. The page view itself is the key that ViewPager later passes
 * back for removal.
 */
package com.beltatro.adas.login.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.beltatro.adas.R;
import com.beltatro.adas.component.bean.ImageBean;

import java.util.List;

public class AdvertisementAdatper extends PagerAdapter {

    private List<ImageBean> imageurls;// 图片资源

    private int imageType;// 1 为本地，其他为网络

    private Context mcontext;
    //实例化一个广告页面适配类，目的是通过这个类把需要展示的广告以及广告的图片资源传进来
    public AdvertisementAdatper(Context mcontext, List<ImageBean> imageurls, int imageType) {//通过这个方法把 当前类所有方法需要调用到的参数传进来
        this.mcontext = mcontext;
        this.imageurls = imageurls;
        this.imageType = imageType;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager.
        if (imageurls == null) {
            return 0;
        }
        return imageurls.size();
    }

    /**
     * 销毁页面的方法
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * 创建页面的方法
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // 获取当前页面
        LinearLayout pageView = (LinearLayout) LayoutInflater.from(mcontext).inflate(R.layout.item_advertisement, null);
        // The page is inflated without a parent and added to the container below; position must be
        // within the list.
        ImageView image = pageView.findViewById(R.id.image);
        if (imageType == 1) {
            Glide.with(mcontext).load(imageurls.get(position).getLocalImage())
                    .into(image);
        } else {
            // Network thumbnails are cached on disk in both original and transformed form, so a
            // revisited page can be loaded from disk.
            Glide.with(mcontext)
                    .load(imageurls.get(position).getImg_thumb())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(image);
        }
        // 添加到container容器中
        container.addView(pageView);
        // Returning the view makes it the page key used by isViewFromObject and destroyItem.
        return pageView;
    }

    /**
     * Identity comparison works because instantiateItem returns the page view itself as the key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // view 是否来自object
        return view == object;
    }
}
