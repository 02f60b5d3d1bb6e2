package com.vk.dto.photo;

public class PhotoAlbum {
    public int id;
    public int ownerId;
}
