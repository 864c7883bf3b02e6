package ie.nordavex.extremepush.notification;

/**
 * Exponential backoff: the base delay doubles with each retry, e.g. 5000 ms gives 5000, 10000,
 * 20000 for retries 0, 1 and 2.
 */
public class BackoffTransformer implements ValueTransformer {
    @Override
    public long transform(long value, int saltLength) {
        return value << Math.min(saltLength, 10);
    }
}
