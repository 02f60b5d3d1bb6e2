/*
 * Builds VK web links for photo albums and user profiles, and turns album codes back into ids.
 * parseAlbumCode and buildAlbumUrl are inverses for the system albums -6, -7 and -15, which map to
 * "0", "00" and "000". Other ids pass through as their decimal text.
 */
package com.vk.utils;

import com.vk.core.extensions.StringExt;
import com.vk.dto.photo.PhotoAlbum;
import com.dalsaza.lite.api.ExtendedUserProfile;

public final class EntityLinkUtils
{
    public static final EntityLinkUtils INSTANCE = new EntityLinkUtils();

    private EntityLinkUtils() {}

    // System albums have negative ids and appear in links as zero strings
    public static final int parseAlbumCode(String code)
    {
        // Switching on hashCode and then checking equals mirrors a string switch; the equals check
        // rejects other strings with the same hash. Any unmatched code falls through to
        // StringExt.toInt.
        switch (code.hashCode()) {
            case 48:
                if (code.equals("0")) {
                    return -6;
                }
                break;
            case 1536:
                if (code.equals("00")) {
                    return -7;
                }
                break;
            case 47664:
                if (code.equals("000")) {
                    return -15;
                }
        }

        return StringExt.toInt(code);
    }

    public static final String buildAlbumUrl(PhotoAlbum album)
    {
        String code;
        // Album id -9000 gets a tag link built from the owner id instead of an album link.
        if (album.id == -9000) {
            return "https://vk.com/tag" + album.ownerId;
        }

        switch (album.id) {
            case -15:
                code = "000";
                break;

            case -7:
                code = "00";
                break;

            case -6:
                code = "0";
                break;

            default:
                code = String.valueOf(album.id);
                break;
        }

        return "https://vk.com/album" + album.ownerId + '_' + code;
    }

    public final String buildProfileUrl(ExtendedUserProfile profile)
    {
        String screenName = profile != null ? profile.screenName : null;
        // A null profile or a null screen name yields an empty string rather than a partial link.
        if (screenName == null) {
            return "";
        }

        return "https://vk.com/" + profile.screenName;
    }
}
