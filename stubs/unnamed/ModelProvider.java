/*
 * Stand-in for androidx ViewModelProvider (get returns the store's model under the key, making it
 * once) and, built from a Cipher, for BiometricPrompt.CryptoObject.
 */
package unnamed;

import javax.crypto.Cipher;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public class ModelProvider {
    public ModelStore store;
    public ModelFactory factory;
    public Cipher cipher;

    public ModelProvider(ModelStore store, ModelFactory factory, ModelExtras extras) {
        this.store = store;
        this.factory = factory;
    }

    public ModelProvider(Cipher cipher) {
        this.cipher = cipher;
    }

    public Object get(KClass type, String key) {
        Object model = store.models.get(key);
        if (model == null) {
            model = factory.create(JvmClassMappingKt.getJavaClass(type));
            store.models.put(key, model);
        }
        return model;
    }
}
