// Stand-in for an AndroidX ViewCompat callback marker interface.
package viewcompat

interface ViewCallback
