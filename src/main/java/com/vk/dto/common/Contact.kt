package com.vk.dto.common

/** One contact of an outside service: its id there and the values to match people by. */
class Contact(val id: String, val values: List<String>)
