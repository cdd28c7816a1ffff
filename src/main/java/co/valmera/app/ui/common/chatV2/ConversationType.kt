/*
 * Each subclass only fixes the row layout that ConversationAdapter inflates through layoutId and
 * carries no other state.
 */
package co.valmera.app.ui.common.chatV2

/** How a conversation list shows its rows: full rows, or compact avatar tiles for a strip. */
sealed class ConversationType(val layoutId: Int) {
    class FullItemType : ConversationType(co.valmera.se.R.layout.item_conversation_full)
    class CompactItemType : ConversationType(co.valmera.se.R.layout.item_conversation_compact)
}
