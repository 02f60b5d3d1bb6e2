package com.vk.dto.common

import com.vk.dto.common.actions.ActionOpenUrl

/** A titled action, such as a link a row opens. */
class NamedActionLink(val text: String?, val action: ActionOpenUrl?)
