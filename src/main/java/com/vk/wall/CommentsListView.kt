package com.vk.wall

/** A screen showing a comments list, driven by a presenter of type P. */
interface CommentsListView<P>
