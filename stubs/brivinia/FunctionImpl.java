// Stands in for BriviNia's FunctionImpl: a function that can be resampled onto another set.
package brivinia;

import java.rmi.RemoteException;

public abstract class FunctionImpl extends DataImpl {

    protected FunctionImpl(FunctionType type) {
        super(type);
    }

    /** The nearest sample's value at each point of set. */
    public Field resample(Set set) throws BriviNiaException, RemoteException {
        return resample(set, Data.NEAREST_NEIGHBOR, Data.NO_ERRORS);
    }

    public abstract Field resample(Set set, int sampling_mode, int error_mode)
            throws BriviNiaException, RemoteException;
}
