package com.bytedance.read.pages.interest;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.http.ReaderCommonApiHolder;
import com.bytedance.read.pages.interest.api.model.PreferenceLabel;
import com.bytedance.read.pages.interest.model.PreferenceModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * The reading-interest labels from get_labels, as groups of label models.
 */
public class PreferenceRepository {

    private static final PreferenceRepository INSTANCE = new PreferenceRepository();

    public static PreferenceRepository getInstance() {
        return INSTANCE;
    }

    /** The label groups; a failed response is an error. */
    public static Observable<List<PreferenceModel>> fetchPreferences(boolean firstTime) {
        return ReaderCommonApiHolder.getReaderCommonApi().getPreferenceLabelList(firstTime)
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResponse<List<PreferenceLabel>>, List<PreferenceModel>>() {
                    @Override
                    public List<PreferenceModel> apply(HttpResponse<List<PreferenceLabel>> response) throws Exception {
                        if (!response.isSuccess()) {
                            throw new IllegalStateException(response.message);
                        }
                        List<PreferenceModel> models = new ArrayList<>();
                        if (response.data != null) {
                            for (PreferenceLabel group : response.data) {
                                PreferenceModel model = new PreferenceModel();
                                model.name = group.name;
                                if (group.labels != null) {
                                    for (PreferenceLabel.Label label : group.labels) {
                                        PreferenceModel.LabelModel labelModel = new PreferenceModel.LabelModel();
                                        labelModel.id = label.id;
                                        labelModel.name = label.name;
                                        labelModel.isSet = label.isSet;
                                        model.labelModels.add(labelModel);
                                    }
                                }
                                models.add(model);
                            }
                        }
                        return models;
                    }
                })
                .toObservable();
    }

    public Disposable fetchPreferences(Consumer<List<PreferenceModel>> onSuccess, Consumer<Throwable> onError) {
        return fetchPreferences(false).subscribe(onSuccess, onError);
    }
}
