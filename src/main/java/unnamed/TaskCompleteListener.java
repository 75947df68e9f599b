/*
 * When a task completes, passes the stored document id to the collection reference held by the
 * DocumentRefHolder. The task's result is never inspected, so success and failure are handled
 * alike.
 */
package unnamed;

public class TaskCompleteListener implements CompletionListener<Void> {
  public final DocumentRefHolder mutableDocumentRef;
  public final String documentId;

  public TaskCompleteListener(DocumentRefHolder mutableDocumentRef, String documentId) {
    this.mutableDocumentRef = mutableDocumentRef;
    this.documentId = documentId;
  }

  @Override
  public void onComplete(ResultTask<Void> task) {
    // With the runtime flag set, the reference is used without a null check.
    boolean flagged = RuntimeFlags.enabled;
    RefRegistry.CollectionRef collectionRef = this.mutableDocumentRef.collectionRef;
    // Without the flag, a missing reference ends the call quietly.
    if (!flagged) {
      if (collectionRef == null) {
        return;
      }
      collectionRef = this.mutableDocumentRef.collectionRef;
    }
    collectionRef.handle(this.documentId);
  }
}
