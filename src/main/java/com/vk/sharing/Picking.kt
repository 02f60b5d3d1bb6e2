package com.vk.sharing

/** What the user picked in the share sheet. */
class Picking
