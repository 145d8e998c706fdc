/*
 * Declares releaseBanner, a single no-argument callback that implementers must provide.
 */
package net.ixleria.vclass.interf;

public interface IAutoBannerListener {

    //在这里回收图片
    void releaseBanner();
}
