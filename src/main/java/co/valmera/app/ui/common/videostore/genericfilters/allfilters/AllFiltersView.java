package co.valmera.app.ui.common.videostore.genericfilters.allfilters;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

public interface AllFiltersView extends MvpView {

    /** A page of options; reset replaces the list. */
    void setFilters(boolean reset, ArrayList<NameId> list);
}
