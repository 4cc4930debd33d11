/*
 * Steps through the translation keys of one language, one at a time, fetching them from the remote
 * service in pages of ten under an approve filter of 0 or 1. startTranslation resets state and
 * loads page 1. showNext and showPrevious then move the shared index through the growing items
 * list, and showNext prefetches the next page through loadPage. At the end of the list,
 * handleBoundary restarts with the other filter. rate and submitTranslation send a vote or a new
 * translation for currentItem, and updateItems writes the returned translations back into items.
 * Every call runs on the io scheduler, reports on the main thread and is held in subscriptions so
 * release can cancel it.
 */
package com.elmeno.app.gmfilemanager.imean.ui.translate;

import android.util.Log;

import com.elmeno.app.gmfilemanager.imean.api.MeanServiceFactory;
import com.elmeno.app.gmfilemanager.imean.api.request.AddRateRequest;
import com.elmeno.app.gmfilemanager.imean.api.request.AddTranslateRequest;
import com.elmeno.app.gmfilemanager.imean.api.request.TranslateRequest;
import com.elmeno.app.gmfilemanager.imean.api.translation.AddRateResponse;
import com.elmeno.app.gmfilemanager.imean.api.translation.AddTranslateResponse;
import com.elmeno.app.gmfilemanager.imean.api.translation.TranslateInfo;
import com.elmeno.app.gmfilemanager.imean.api.translation.TranslateItem;
import com.elmeno.app.gmfilemanager.imean.api.translation.TranslateResponse;
import com.elmeno.app.gmfilemanager.imean.api.translation.User;
import com.elmeno.app.gmfilemanager.imean.model.Item;
import com.elmeno.app.gmfilemanager.imean.model.Language;
import com.elmeno.library.common.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observer;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TranslatePresenter {

    private TranslateView view;

    /**
     * Position of currentItem within items, counted across all loaded pages, not within one page.
     */
    private int index = 0;
    private User session;
    private TranslateItem currentItem;
    private Language language;
    private int total;
    /**
     * Holds the list taken from the first response; later pages are appended to this same list by
     * appendItems, and resetState clears it in place.
     */
    private List<TranslateItem> items;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Page numbers already requested; a page is added when its request is built, so showNext does
     * not ask for it twice.
     */
    private List<Integer> loadedPages = new ArrayList<>();
    /**
     * Set when an empty result caused a switch to the other filter; if that filter is empty too,
     * the flag is cleared instead of switching again, so two empty filters don't bounce back and
     * forth forever.
     */
    private boolean emptyFilterSwitched;

    public TranslatePresenter(TranslateView view) {
        this.view = view;
    }

    public void setSession(User session) {
        this.session = session;
    }

    /**
     * The parameter index is the approve filter and shadows the position field, which the
     * callbacks reach as TranslatePresenter.this.index.
     */
    public void startTranslation(final Language language, final int index) {
        // Runs first so items, page numbers and position from an earlier language or filter don't
        // mix into the new run.
        resetState();
        this.language = language;
        TranslateRequest request = new TranslateRequest();
        request.setProjectId(2);
        request.setLanguageId(language.getId());
        request.setPageIndex(1);
        request.setPageSize(10);
        request.setApproveFilter(index);
        loadedPages.add(1);
        subscriptions.add(
                MeanServiceFactory.getService().getTranslateByLanguageId(request)
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                view.showLoading();
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<TranslateResponse>() {
                            @Override
                            public void onNext(TranslateResponse translateResponse) {
                                handleResponse(translateResponse);
                            }

                            @Override
                            public void onCompleted() {
                                view.hideLoading();
                                view.showFilterLabel(index);
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.hideLoading();
                                view.showMessage(e.getMessage());
                            }

                            public void handleResponse(TranslateResponse translateResponse) {
                                // total is the server's full item count, not the size of this
                                // page; handleBoundary compares the position against it.
                                total = translateResponse.getItemCount();
                                view.showPageIndicator(TranslatePresenter.this.index, total);
                                items = translateResponse.getResult().getResult();
                                if (items == null || items.isEmpty()) {
                                    view.clearAll();
                                    // Switch the approve filter only once when both filters are empty
                                    if (emptyFilterSwitched) {
                                        emptyFilterSwitched = false;
                                    } else {
                                        emptyFilterSwitched = true;
                                        // With items empty, showNext goes straight to
                                        // handleBoundary; for example total 0 and position 0 meet
                                        // its "index == total" clause, so filter 0 restarts with
                                        // filter 1.
                                        showNext(index);
                                    }
                                } else {
                                    emptyFilterSwitched = false;
                                    // The position is 0 here after resetState, so this is the
                                    // first key of page 1.
                                    currentItem = items.get(TranslatePresenter.this.index);
                                    view.showTranslateKey(currentItem);
                                }
                            }
                        })
        );
    }

    private void resetState() {
        if (loadedPages != null) {
            loadedPages.clear();
        }
        if (items != null) {
            items.clear();
        }
        currentItem = null;
        index = 0;
    }

    public void showPrevious() {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Steps back when an item exists at index - 1 or the step lands on 0; otherwise the
        // position stays and the same key is shown again.
        if (ListUtils.hasItemAt(items, index - 1) || (index - 1) == 0) {
            --index;
            currentItem = items.get(index);
        }
        view.showTranslateKey(items.get(index));
        view.showPageIndicator(index, total);
    }

    /**
     * The parameter is the approve filter, passed on to loadPage and handleBoundary; this.index is
     * the position.
     */
    public void showNext(final int index) {
        if (items == null || items.isEmpty()) {
            handleBoundary(index);
            return;
        }
        if (ListUtils.hasItemAt(items, this.index + 1)) {
            ++this.index;
            currentItem = items.get(this.index);
            // Example: moving to position 9 with 10 items loaded gives current 9 and pageIndex 10
            // / 10 + 1 = 2, so page 2 is fetched; at position 19 with 20 items page 3 is fetched.
            int current = this.index % 10;
            // The next page number comes from how many items are loaded, not from the position.
            int pageIndex = items.size() / 10 + 1;
            // Load the next page when the last item of the current page is reached
            if (current == 9 && !loadedPages.contains(pageIndex)) {
                loadPage(pageIndex, index);
            }
            view.showTranslateKey(items.get(this.index));
            view.showPageIndicator(TranslatePresenter.this.index, total);
        } else {
            handleBoundary(index);
        }
    }

    // At the end of the list, restart with the other approve filter
    private void handleBoundary(final int index) {
        // Switches filter only when the position is the last of total (e.g. total 25, position 24)
        // or both are 0; if items ran out before total, neither holds and nothing happens.
        if ((this.index + 1 == total || (this.index == 0 && this.index == total)) && index == 0) {
            view.setFilterIndex(1);
            startTranslation(language, 1);
        } else if ((this.index + 1 == total || (this.index == 0 && this.index == total)) && index == 1) {
            view.setFilterIndex(0);
            startTranslation(language, 0);
        }
    }

    /**
     * Fetches one page under the given filter and appends it to items; the page is recorded before
     * the request so it isn't requested again while in flight.
     */
    private void loadPage(final int pageIndex, final int approveFilter) {
        TranslateRequest request = new TranslateRequest();
        request.setProjectId(2);
        request.setLanguageId(language.getId());
        request.setPageIndex(pageIndex);
        request.setApproveFilter(approveFilter);
        loadedPages.add(pageIndex);
        request.setPageSize(10);
        subscriptions.add(MeanServiceFactory.getService().getTranslateByLanguageId(request)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<TranslateResponse>() {
                    @Override
                    public void onNext(TranslateResponse translateResponse) {
                        appendItems(translateResponse);
                    }

                    @Override
                    public void onCompleted() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                    }

                    public void appendItems(TranslateResponse translateResponse) {
                        // Appends to the same list showNext checks, so hasItemAt sees the new page
                        // once it arrives; skipped when items is null.
                        if (items != null) {
                            items.addAll(translateResponse.getResult().getResult());
                        }
                    }
                })
        );
    }

    /**
     * isPositive becomes vote 1 or -1, position indexes currentItem's translation list, and forAdd
     * with approveFilter decide what follows a successful vote.
     */
    public void rate(final boolean isPositive, int position, final boolean forAdd, final int approveFilter) {
        AddRateRequest request = new AddRateRequest();
        request.setUserId(session.getId());
        request.setTranslateId(currentItem.getTranslateInfoList().get(position).getTranslateId());
        request.setVote(isPositive ? 1 : -1);
        // Captured before the request, so it still refers to the voted entry after updateItems
        // replaces the list.
        final TranslateInfo translateInfo = currentItem.getTranslateInfoList().get(position);
        subscriptions.add(MeanServiceFactory.getService().addRate(request)
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                view.showLoading();
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<AddRateResponse>() {
                            @Override
                            public void onNext(AddRateResponse addRateResponse) {
                                handleRateResponse(addRateResponse);
                            }

                            @Override
                            public void onCompleted() {
                                view.hideLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("iMEAN", e.toString());
                                e.printStackTrace();
                                view.showMessage(e.getMessage());
                                view.hideLoading();
                            }

                            public void handleRateResponse(AddRateResponse addRateResponse) {
                                // When the server returns validation messages only the first is
                                // shown and nothing is updated.
                                if (addRateResponse.getValidationMessages() != null && !addRateResponse.getValidationMessages().isEmpty()) {
                                    view.showMessage((String) addRateResponse.getValidationMessages().get(0));
                                } else {
                                    view.showTranslations(addRateResponse.getResult().getTranslateList());
                                    updateItems(addRateResponse.getResult().getTranslateList());
                                    // A positive vote not made for an add moves on to the next
                                    // key; a positive vote for an add shows the voted translation
                                    // instead.
                                    if (isPositive && !forAdd) {
                                        showNext(approveFilter);
                                    }
                                    if (isPositive && forAdd && !currentItem.getTranslateInfoList().isEmpty()) {
                                        view.showTranslation(translateInfo);
                                    }
                                }
                            }
                        })
        );
    }

    /**
     * The parameter named language is the typed translation text; this.language is the selected
     * Language.
     */
    public void submitTranslation(String language) {
        // Empty text is rejected with a message and no request is sent.
        if (language.isEmpty()) {
            view.showMessage("Boş bırakamazsınız");
            return;
        }

        AddTranslateRequest request = new AddTranslateRequest();
        request.setKeyId(items.get(index).getKeyId());
        request.setLanguageId(this.language.getId());
        request.setUserId(session.getId());
        request.setValue(language);

        subscriptions.add(MeanServiceFactory.getService().createTranslate(request)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                view.showLoading();
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<AddTranslateResponse>() {
                            @Override
                            public void onNext(AddTranslateResponse addTranslateResponse) {
                                handleAddTranslate(addTranslateResponse);
                            }

                            @Override
                            public void onCompleted() {
                                view.hideLoading();
                                view.onDataChanged();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("iMEAN", e.toString());
                                e.printStackTrace();
                                view.showMessage(e.getMessage());
                                view.hideLoading();
                            }

                            public void handleAddTranslate(AddTranslateResponse addTranslateResponse) {
                                view.showLoading();
                                view.showTranslations(addTranslateResponse.getResult().getTranslateList());
                                updateItems(addTranslateResponse.getResult().getTranslateList());
                            }
                        })
        );
    }

    /**
     * Replaces the translation list of the first item whose keyId matches currentItem, then stops;
     * items with no match stay unchanged.
     */
    private void updateItems(List<TranslateInfo> translates) {
        for (TranslateItem item : items) {
            if (item.getKeyId() == currentItem.getKeyId()) {
                item.setTranslateInfoList(translates);
                break;
            }
        }
    }

    /**
     * Once the CompositeSubscription is unsubscribed, anything added to it later is unsubscribed
     * at once, so the presenter should not be used after this.
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Sorts currentItem's list in place by vote, highest first; for votes 3, 7, -1 the order
     * becomes 7, 3, -1 and the entry with 7 is shown.
     */
    public void showTopTranslation() {
        List<TranslateInfo> translations = currentItem.getTranslateInfoList();
        Collections.sort(translations, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return compareVotes((TranslateInfo) first, (TranslateInfo) second);
            }

            private int compareVotes(TranslateInfo first, TranslateInfo second) {
                return second.getVote().compareTo(first.getVote());
            }
        });
        if (!translations.isEmpty()) {
            view.showTranslation(translations.get(0));
        } else {
            view.clearInput();
        }
    }

    public void showCurrent() {
        view.openTranslateDetail(items.get(index));
    }


    /**
     * A selected entry upvotes the matching existing translation and advances; an unselected one
     * is submitted as a new translation.
     */
    public void handleInput(Item item, final int approveFilter) {
        if (item.getSelected()) {
            rate(true, indexOfLanguage(item.getTitle()), false, approveFilter);
        } else {
            submitTranslation(item.getTitle());
        }
    }

    /**
     * Returns the position of the first translation whose text equals the given string, falling
     * back to 0 when none match, so the first translation receives the vote.
     */
    int indexOfLanguage(String language) {
        int index = 0;
        for (TranslateInfo info : currentItem.getTranslateInfoList()) {
            if (language.equals(info.getTranslate())) {
                return index;
            }
            index++;
        }
        return 0;
    }

}
