/*
 * Contract for loading a page of cards for a server-given query.
 */
package co.valmera.app.ui.common.dynamiccards;

import co.valmera.app.ui.base.MvpPresenter;

public interface DynamicCardsPresenter<V extends DynamicCardsView> extends MvpPresenter<V> {

    void loadCards(String query);
}
