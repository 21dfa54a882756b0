/*
 * Fetches the label groups from the common reader API on the io scheduler. It converts each
 * PreferenceLabel group into a PreferenceModel with one LabelModel per label. Both entry points
 * share load: the static one returns a Single that turns any error into an empty list, and the
 * instance one subscribes at once and hands data or errors to the given consumers. The firstTime
 * flag goes to the request unchanged, and the instance method always sends false.
 */
package com.bytedance.read.pages.interest;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.http.ReaderCommonApiHolder;
import com.bytedance.read.pages.interest.api.model.PreferenceLabel;
import com.bytedance.read.pages.interest.model.PreferenceModel;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the reading-interest labels (get_labels) as PreferenceModel groups.
 */
public class PreferenceRepository {

    /**
     * Created eagerly and holds no state; the shared instance only serves the callback-style
     * method.
     */
    private static final PreferenceRepository INSTANCE = new PreferenceRepository();

    public static PreferenceRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The groups, or an empty list when the request fails: the preference screen shows its
     * error view for an empty answer.
     */
    public static Single<List<PreferenceModel>> fetchPreferences(boolean firstTime) {
        // onErrorReturnItem turns network failures and ErrorCodeException alike into an empty
        // list, so callers can't tell a failure from an answer with no groups.
        return load(firstTime).onErrorReturnItem(Collections.<PreferenceModel>emptyList());
    }

    public void fetchPreferences(Consumer<List<PreferenceModel>> onData, Consumer<Throwable> onError) {
        // No observeOn is applied here, so callers must switch threads themselves before touching
        // views in onData or onError.
        load(false).subscribe(onData, onError);
    }

    private static Single<List<PreferenceModel>> load(boolean firstTime) {
        return ReaderCommonApiHolder.getReaderCommonApi().getPreferenceLabelList(firstTime)
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResponse<List<PreferenceLabel>>, List<PreferenceModel>>() {
                    @Override
                    public List<PreferenceModel> apply(HttpResponse<List<PreferenceLabel>> response) throws Exception {
                        // A failed code and null data both become an ErrorCodeException carrying
                        // the server's code and message, which sends them down the error path.
                        if (!response.isSuccess() || response.data == null) {
                            throw new ErrorCodeException(response.code, response.message);
                        }
                        List<PreferenceModel> models = new ArrayList<>();
                        for (PreferenceLabel group : response.data) {
                            PreferenceModel model = new PreferenceModel();
                            model.name = group.name;
                            // A group without labels still becomes a model, with an empty
                            // labelModels list.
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
                        return models;
                    }
                });
    }
}
