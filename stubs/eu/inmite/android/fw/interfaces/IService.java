// Stand-in for the app framework's service type, written from the app's callers: marks a class
// that SL hands out.
package eu.inmite.android.fw.interfaces;

public interface IService {
}
