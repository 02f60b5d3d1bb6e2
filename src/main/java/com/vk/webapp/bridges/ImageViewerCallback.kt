/*
 * An ImageViewer.Callback adding nothing, handed to the viewer by VKWebAppShowImages.
 */
package com.vk.webapp.bridges

import com.vk.bridges.ImageViewer

internal class ImageViewerCallback : ImageViewer.Callback
