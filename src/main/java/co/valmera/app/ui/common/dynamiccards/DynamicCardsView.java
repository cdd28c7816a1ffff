/*
 * View side of a card page; the presenter never passes showCards a null list, only an empty one.
 */
package co.valmera.app.ui.common.dynamiccards;

import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

public interface DynamicCardsView extends MvpView {

    void showCards(ArrayList<DynamicCardsModel> cards);
}
