/*
 * Lets a remote caller get a PendingIntent that launches the activity behind a named UI module of
 * a named module. FACTORY builds an instance from a module name and a list of variants, taking the
 * UI module name from the first variant. getActivity then resolves both names through the
 * component repository.
 */
package com.hihonor.hmf.orb.aidl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.hihonor.hmf.repository.ComponentRepository;
import com.hihonor.hmf.services.Module;
import com.hihonor.hmf.services.codec.Variant;
import com.hihonor.hmf.services.internal.ApplicationContext;
import com.hihonor.hmf.services.ui.UIModule;

import java.util.List;

public class RemoteActivity implements IRemoteActivity {
    /**
     * 远端启动Activity的Api工厂方法
     */
    public static final RemoteTargetFactory FACTORY = new RemoteTargetFactory() {
        @Override
        public NamingRemoteTarget create(String moduleName, List<Variant> parameters) {
            // The first variant must cast to String; an empty list throws from get, and
            // NamingRemoteTargetRegistry wraps that in a GeneralException.
            String uiModuleName = (String) parameters.get(0).cast(String.class);
            return new NamingRemoteTarget(new RemoteActivity(moduleName, uiModuleName));
        }
    };
    private String moduleName;
    private String uiModuleName;

    private RemoteActivity(String moduleName, String uiModuleName) {
        this.moduleName = moduleName;
        this.uiModuleName = uiModuleName;
    }

    @Override
    public PendingIntent getActivity(int requestCode) {
        // Returns null if either the module or its UI module cannot be resolved, so callers must
        // handle a null PendingIntent.
        Module module = ComponentRepository.getRepository().lookup(moduleName);
        if (module == null) {
            return null;
        }
        //创建 UIModule
        UIModule uiModule = module.createUIModule(uiModuleName);
        if (uiModule == null) {
            return null;
        }

        // The UI module spec's type is the activity class to launch, started from the application
        // context.
        Class<?> clazz = uiModule.getUIModuleSpec().getType();

        Context context = ApplicationContext.getContext();
        Intent intent = new Intent(context, clazz);

        // FLAG_ONE_SHOT lets the PendingIntent be used once; requestCode keeps PendingIntents for
        // the same intent apart.
        return PendingIntent
                .getActivity(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
    }
}
