/*
 * Image presenter that builds its own image controller from the error placeholder, used to pause a
 * grid's image loading while it scrolls.
 */
package com.app.souyuan;

import android.widget.GridView;

import com.app.activity.persenter.ImagePresenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IImageController;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class MyImgPresenter extends ImagePresenter {
    private IImageController imgController = null;
    public MyImgPresenter(int imgErrRes) {
        super(imgErrRes);
        imgController = ControllerFactory.getImageController(imgErrRes);
    }

    public void pauseOnScroll(GridView listView) {
        if (listView != null) {
            // Pauses on scroll and on fling; this replaces any scroll listener already set on the
            // grid.
            listView.setOnScrollListener(new PauseOnScrollListener(imgController.ImageLoader(), true, true));
        }
    }

}
