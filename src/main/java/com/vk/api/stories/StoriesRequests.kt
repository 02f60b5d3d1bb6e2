/*
 * Builds the stories API calls: three question moderation requests share one base that sets the
 * owner, story and question ids and reads an answer of 1 as success, beside requests for the
 * editor's GIFs, an owner's stories and a story's questions. The extended reads resolve authors
 * from the profiles and groups arrays sent next to the items.
 */
package com.vk.api.stories

import com.vk.api.base.ApiRequest
import com.vk.dto.group.Group
import com.vk.dto.stories.model.GifItem
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryOwner
import com.vk.dto.stories.model.StoryQuestionEntry
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** Why a question's author is banned. */
enum class StoriesBanQuestionReason(val value: Int) {
    OTHER(0)
}

/** A request about one question of one story, answering whether it was done. */
abstract class StoryQuestionRequest(method: String, ownerId: Int, storyId: Int, questionId: Int) : ApiRequest<Boolean>(method) {
    init {
        param("owner_id", ownerId)
        param("story_id", storyId)
        param("question_id", questionId)
    }

    /**
     * Any answer other than the number 1, a missing one included, parses as false.
     */
    override fun parse(response: JSONObject) = response.optInt("response") == 1
}

class StoriesDeleteQuestion(ownerId: Int, storyId: Int, questionId: Int) :
        StoryQuestionRequest("stories.deleteQuestion", ownerId, storyId, questionId)

class StoriesBanQuestionAuthor(ownerId: Int, storyId: Int, questionId: Int, reason: StoriesBanQuestionReason) :
        StoryQuestionRequest("stories.banQuestionAuthor", ownerId, storyId, questionId) {
    init {
        // Added after the ids, since the base class initializer runs before this one.
        param("reason", reason.value)
    }
}

class StoriesUnbanQuestionAuthor(ownerId: Int, storyId: Int, questionId: Int) :
        StoryQuestionRequest("stories.unbanQuestionAuthor", ownerId, storyId, questionId)

/** The GIFs that the story editor's picker offers. */
class StoriesGetGifs : ApiRequest<List<GifItem>>("stories.getGifs") {
    override fun parse(response: JSONObject): List<GifItem> {
        val items = response.getJSONObject("response").getJSONArray("items")
        // A GIF without an id or url makes getString throw and fails the whole list.
        return (0 until items.length()).map { items.getJSONObject(it).let { gif -> GifItem(gif.getString("id"), gif.getString("url")) } }
    }
}

/** The stories of one owner, as one container for the viewer; empty when the owner has none. */
class StoriesGet(ownerId: Int) : ApiRequest<ArrayList<StoriesContainer>>("stories.get") {
    init {
        param("owner_id", ownerId)
        param("extended", 1)
    }

    override fun parse(response: JSONObject): ArrayList<StoriesContainer> {
        val r = response.getJSONObject("response")
        val result = ArrayList<StoriesContainer>()
        val items = r.getJSONArray("items")
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            val stories = item.getJSONArray("stories")
            val entries = ArrayList((0 until stories.length()).map { StoryEntry.parse(stories.getJSONObject(it)) })
            val ownerId = item.getInt("owner_id")
            // A positive owner id is a user, looked up among the profiles; otherwise the group is
            // found by the negated id, so owner -42 matches the group with id 42. An owner absent
            // from both arrays leaves both sides of the owner null.
            val owner = if (ownerId > 0) StoryOwner(find(r, "profiles", ownerId)?.let(UserProfile::parse), null)
            else StoryOwner(null, find(r, "groups", -ownerId)?.let(Group::parse))
            result.add(StoriesContainer(owner, entries))
        }
        return result
    }

    /**
     * Scans the named array for the object with that id; null when the array is absent or holds no
     * match.
     */
    private fun find(r: JSONObject, key: String, id: Int): JSONObject? {
        val list = r.optJSONArray(key) ?: return null
        return (0 until list.length()).map { list.getJSONObject(it) }.firstOrNull { it.getInt("id") == id }
    }
}

/** The questions asked through one story, with their known authors. */
class StoriesGetQuestions(ownerId: Int, storyId: Int) : ApiRequest<List<StoryQuestionEntry>>("stories.getQuestions") {
    init {
        param("owner_id", ownerId)
        param("story_id", storyId)
        param("extended", 1)
    }

    override fun parse(response: JSONObject): List<StoryQuestionEntry> {
        val r = response.getJSONObject("response")
        val profiles = HashMap<Int, UserProfile>()
        // Profiles are indexed by uid so each question can find its author; a later duplicate uid
        // replaces the earlier one.
        r.optJSONArray("profiles")?.let { list ->
            for (i in 0 until list.length()) UserProfile.parse(list.getJSONObject(i)).let { profiles[it.uid] = it }
        }
        val items = r.getJSONArray("items")
        return (0 until items.length()).map { StoryQuestionEntry.parse(items.getJSONObject(it), profiles) }
    }
}
