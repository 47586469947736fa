package com.hihonor.hmf.repository;

import android.os.Looper;

import com.hihonor.hmf.orb.RemoteConnector;
import com.hihonor.hmf.orb.RemoteRepository;
import com.hihonor.hmf.orb.exception.ConnectRemoteException;
import com.hihonor.hmf.repository.impl.ComponentRepositoryImpl;
import com.hihonor.hmf.tasks.OnCompleteListener;
import com.hihonor.hmf.tasks.Task;
import com.hihonor.hmf.tasks.Tasks;

import java.util.concurrent.ExecutionException;

/**
 * Used to get the ability repository instance.
 *
 * Use {@link #getRepository()} to obtain a local repository,
 * or use {@link #getRepository(RemoteConnector)} to establish and
 * hold a {@link RemoteRepository}. Note that the latter can't be
 * invoked on UI thread.
 *
 * You can also use one of the following method to get the repository
 * asynchronously.
 * <ul>
 * <li>{@link #getRepository(RemoteConnector, OnCompleted)}
 * <li>{@link ComponentRepositoryImpl#getRepositoryTask(RemoteConnector)}
 * </ul>
 */
public class ComponentRepository {
    /**
     * There is a single shared instance, so the local repository is built once per process and
     * every remote lookup uses the same impl.
     */
    private static final ComponentRepositoryImpl repositoryImpl = new ComponentRepositoryImpl();
    /**
     * Used to get a local repository based on the current application.
     *
     * @return repository instance
     */
    public static Repository getRepository() {
        return repositoryImpl.getRepository();
    }

    /**
     * Used to hold and establish a {@link RemoteRepository}.
     * This method will try to bind and resolve the specific service to get
     * the remote repository.
     * <p>
     * This method uses {@link Tasks#await(Task)} to hold the result.
     * Note that this method can't be executed on the UI thread.
     * </p>
     */
    public synchronized static RemoteRepository getRepository(RemoteConnector connector) throws ConnectRemoteException {
        // Tasks.await blocks until the connection finishes, so calls from the main thread are
        // refused outright.
        if(Looper.myLooper() == Looper.getMainLooper()){
            throw new IllegalStateException("Can not be called on the UI thread");
        }
        try {
            // This method is synchronized on the class, so concurrent callers wait their turn
            // behind each other's connection.
            return Tasks.await(repositoryImpl.getRepositoryTask(connector));
        } catch (ExecutionException e) {
            // Every failure surfaces as ConnectRemoteException. An original ConnectRemoteException
            // is rethrown as is, and any other cause becomes UnableBindService with a generic
            // message.
            if(e.getCause() instanceof ConnectRemoteException){
                throw (ConnectRemoteException) e.getCause();
            }
            throw new ConnectRemoteException(ConnectRemoteException.Status.UnableBindService, "Unknown error");
        } catch (InterruptedException e) {
            // An interrupted wait is also reported as UnableBindService.
            throw new ConnectRemoteException(ConnectRemoteException.Status.UnableBindService);
        }
    }

    /**
     * Used to hold and establish a {@link RemoteRepository}.
     *
     * This method will try to bind and resolve the specific service to get
     * the remote repository.
     *
     * @param onCompleted A callback interface use to get result after
     *                    the bind is complete. Do not forget
     *                    release the connector when you don't use it anymore.
     */
    public synchronized static void getRepository(RemoteConnector connector, OnCompleted onCompleted) {
        // This variant does not block. On failure the repository argument is null, and the error
        // is the task's ConnectRemoteException or else a generic UnableBindService one.
        repositoryImpl.getRepositoryTask(connector).addOnCompleteListener(new OnCompleteListener<RemoteRepository>() {
            @Override
            public void onComplete(Task<RemoteRepository> task) {
                if (task.isSuccessful()) {
                    onCompleted.onResult(task.getResult(), null);
                } else {
                    ConnectRemoteException ex;
                    if (task.getException() instanceof ConnectRemoteException) {
                        ex = (ConnectRemoteException) task.getException();
                    } else {
                        ex = new ConnectRemoteException(ConnectRemoteException.Status.UnableBindService, "Unknown error");
                    }
                    onCompleted.onResult(null, ex);
                }
            }
        });
    }

    /**
     * Used to get the remote repository complete.
     *
     * The method is used to get the repository after use
     * {@link #getRepository(RemoteConnector, OnCompleted)}.
     */
    public interface OnCompleted {
        /**
         * Get the result of remote repository, and do the subsequent work.
         * @param repo The remote repository.
         * @param error null if success or an exception is thrown during the process.
         */
        void onResult(RemoteRepository repo, ConnectRemoteException error);
    }
}
