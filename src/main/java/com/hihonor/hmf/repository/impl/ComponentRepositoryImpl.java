/*
 * Supplies the local Repository as a lazily built single instance per ComponentRepositoryImpl, and
 * resolves a RemoteRepository for a connector as a Task. The remote path asks the connector's
 * factory for a repository and completes the task at once if it is alive. Otherwise it waits for
 * one connection callback and completes from that. Failures are reported through the task rather
 * than thrown.
 */
package com.hihonor.hmf.repository.impl;

import com.hihonor.hmf.orb.ConnectionCallbacks;
import com.hihonor.hmf.orb.RemoteConnector;
import com.hihonor.hmf.orb.RemoteRepository;
import com.hihonor.hmf.orb.RemoteRepositoryFactory;
import com.hihonor.hmf.orb.exception.ConnectRemoteException;
import com.hihonor.hmf.repository.Repository;
import com.hihonor.hmf.tasks.Task;
import com.hihonor.hmf.tasks.TaskCompletionSource;

public class ComponentRepositoryImpl {
    private final Object lock = new Object();
    /**
     * Volatile so that the double-checked creation in getRepository publishes a fully built
     * instance to other threads.
     */
    private volatile Repository repository;

    private static RemoteRepository createRemoteRepository(RemoteConnector remoteConnector)
            throws ConnectRemoteException {
        RemoteRepositoryFactory factory = remoteConnector.getRepositoryFactory();
        if (factory == null) {
            // A connector without a factory cannot produce a repository. This exception is caught
            // below and delivered as a failed task.
            throw new ConnectRemoteException(ConnectRemoteException.Status.UnknownConnector);
        }
        return factory.create(remoteConnector);
    }

    public Repository getRepository() {
        if (repository == null) {
            synchronized (lock) {
                if (repository == null) {
                    repository = new RepositoryImpl(true);
                }
            }
        }
        return repository;
    }

    /**
     * Attempts to resolve a service and return a task contains the results
     *
     * @return A task will be called back with {@link RemoteRepository}
     */
    public synchronized Task<RemoteRepository> getRepositoryTask(RemoteConnector connector) {
        final RemoteRepository remoteRepository;
        final TaskCompletionSource completionSource = new TaskCompletionSource<>();
        try {
            remoteRepository = createRemoteRepository(connector);
            if (remoteRepository.isAlive()) {
                completionSource.setResult(remoteRepository);
            } else {
                connector.addConnectionCallbacks(new ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        // Each callback removes itself first, so later connection events do not
                        // try to complete this task again.
                        connector.removeConnectionCallbacks(this);
                        // Being connected does not guarantee a usable repository, so liveness is
                        // checked again, and a dead repository fails with UnableBindService.
                        if (remoteRepository.isAlive()) {
                            completionSource.setResult(remoteRepository);
                        } else {
                            completionSource.setException(new ConnectRemoteException(
                                    ConnectRemoteException.Status.UnableBindService));
                        }
                    }

                    @Override
                    public void onConnectionFailed(ConnectRemoteException error) {
                        connector.removeConnectionCallbacks(this);
                        completionSource.setException(error);
                    }

                    @Override
                    public void onDisconnected() {
                        connector.removeConnectionCallbacks(this);
                        completionSource.setException(new ConnectRemoteException(
                                ConnectRemoteException.Status.UnableBindService));
                    }
                });
            }
        } catch (ConnectRemoteException e) {
            // Creation errors, including UnknownConnector, end up here, so callers always get a
            // task back.
            completionSource.setException(e);
        }
        return completionSource.getTask();
    }

}
