package com.vk.sharing.target

/** A place to share to: a dialog or a community. */
class Target
