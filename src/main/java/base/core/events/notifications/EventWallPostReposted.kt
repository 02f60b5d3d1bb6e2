package base.core.events.notifications

/** A post was reposted to a wall: the new post's owner and id. */
class EventWallPostReposted(val ownerId: Int, val postId: Int)
