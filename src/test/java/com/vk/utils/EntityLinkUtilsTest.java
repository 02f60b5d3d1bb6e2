/*
 * Tests the album and profile links that EntityLinkUtils builds. Album ids -6, -7, -15 and 42 are
 * built into URLs, and the part after the underscore must parse back to the same id, with -15
 * written as the code 000. Id -9000 gives a tag link instead of an album link, and a code made of
 * letters throws NumberFormatException. A profile link is empty for a null profile or one without
 * a screen name.
 */
package com.vk.utils;

import static org.junit.Assert.assertEquals;

import com.dalsaza.lite.api.ExtendedUserProfile;
import com.vk.dto.photo.PhotoAlbum;

import org.junit.Test;

public class EntityLinkUtilsTest {

    private static PhotoAlbum album(int id, int ownerId) {
        PhotoAlbum album = new PhotoAlbum();
        album.id = id;
        album.ownerId = ownerId;
        return album;
    }

    @Test
    public void systemAlbumCodesRoundTrip() {
        for (int id : new int[]{-6, -7, -15, 42}) {
            String url = EntityLinkUtils.buildAlbumUrl(album(id, 5));
            // The code is whatever follows the owner id and underscore, for example "000" for
            // album -15 of owner 5.
            String code = url.substring(url.indexOf('_') + 1);
            assertEquals(id, EntityLinkUtils.parseAlbumCode(code));
        }
        assertEquals("https://vk.com/album5_000", EntityLinkUtils.buildAlbumUrl(album(-15, 5)));
    }

    @Test
    public void tagAlbumLinksToTheOwnersTags() {
        assertEquals("https://vk.com/tag7", EntityLinkUtils.buildAlbumUrl(album(-9000, 7)));
    }

    @Test(expected = NumberFormatException.class)
    public void otherCodesMustBeNumbers() {
        EntityLinkUtils.parseAlbumCode("abc");
    }

    @Test
    public void profileUrlIsEmptyWithoutScreenName() {
        ExtendedUserProfile profile = new ExtendedUserProfile();
        assertEquals("", EntityLinkUtils.INSTANCE.buildProfileUrl(null));
        assertEquals("", EntityLinkUtils.INSTANCE.buildProfileUrl(profile));
        profile.screenName = "durov";
        assertEquals("https://vk.com/durov", EntityLinkUtils.INSTANCE.buildProfileUrl(profile));
    }
}
