package app.stage;

/**
 * Receives the picked stage's index; the world comes from the receiver's own state.
 */
public interface StageSelectListener
{
   // 월드 맵에서 스테이지가 선택됐을 때 처리 메소드 인터페이스
   void onStageSelected(int stageIndex);
}
