/*
 * A Serializable value object for one goods picture. It holds three image URLs of different sizes
 * plus an optional video URL and its cover. It can be created empty and filled through setters, or
 * filled all at once through the five-argument constructor.
 */
package com.valvato.app.rosegal.entitys;

import java.io.Serializable;

/**
 * 商品图片（缩略图、展示图、原图），可带视频
 */
public class GoodsPicture implements Serializable {

    private String imgThumb;
    private String imgUrl;
    private String imgOriginal;
    private String videoUrl;
    private String videoCover;

    public GoodsPicture() {
    }

    /**
     * All five arguments are Strings, so passing them in the wrong order still compiles; the order
     * is thumb, url, original, video URL, cover.
     */
    public GoodsPicture(String imgThumb, String imgUrl, String imgOriginal, String videoUrl, String videoCover) {
        this.imgThumb = imgThumb;
        this.imgUrl = imgUrl;
        this.imgOriginal = imgOriginal;
        this.videoUrl = videoUrl;
        this.videoCover = videoCover;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgOriginal() {
        return imgOriginal;
    }

    public void setImgOriginal(String imgOriginal) {
        this.imgOriginal = imgOriginal;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
