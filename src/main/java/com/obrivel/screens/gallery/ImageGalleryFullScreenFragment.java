/*
 * Shows one image, loaded from a URL into a zoomable view that is scaled to fit the screen, as a
 * single page of the full-screen gallery pager.
 */
package com.obrivel.screens.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrivel.horecaexpo.R;
import com.obrivel.imageviewtouch.ImageViewTouch;
import com.obrivel.imageviewtouch.ImageViewTouchBase;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;

public class ImageGalleryFullScreenFragment extends Fragment
{
    private String m_drawableURL;
    private ImageViewTouch m_image;


    /** called when the view of the fragment is created */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View l_view = inflater.inflate(R.layout.imagealleryfullviewscreen, container, false);

        m_image = (ImageViewTouch) l_view.findViewById(R.id.ImageGalleryFullViewScreenImage);
        // The URL must be set with setImageURL before the view is created, because it is read only
        // here; the noimage drawable is shown while the image loads.
        UrlImageViewHelper.setUrlDrawable(m_image,m_drawableURL, R.drawable.noimage);
        m_image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        return l_view;
    }


    public void setImageURL(String a_drawableURL)
    {
        m_drawableURL = a_drawableURL;
    }
}
